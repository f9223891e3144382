// Stand-in for EasyFlipView (com.wajahatkarim3:EasyFlipView), which no registry here serves.
// The splash layout only holds it: a plain frame that shows its child, without the flip animation.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
