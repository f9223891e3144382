/*
 * Fragment that inflates the list layout and hands the view to setupView before returning it. The
 * setupView body is empty, so the fragment shows the layout exactly as inflated.
 */
package mapfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dornelix.gfasal.R;

public class ListFragment extends Fragment {

    private void setupView(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        setupView(view);
        return view;
    }

}
