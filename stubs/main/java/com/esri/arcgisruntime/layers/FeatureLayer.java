// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.layers.FeatureLayer).
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.FeatureTable;

/**
 * Shows a feature table's features that match the definition expression (all for an empty one);
 * MapView.identifyLayerAsync finds among those.
 */
public final class FeatureLayer extends Layer {
    private final FeatureTable featureTable;
    private String definitionExpression = "";
    private boolean popupEnabled;

    public FeatureLayer(FeatureTable featureTable) {
        this.featureTable = featureTable;
    }

    public FeatureTable getFeatureTable() {
        return featureTable;
    }

    public String getDefinitionExpression() {
        return definitionExpression;
    }

    public void setDefinitionExpression(String definitionExpression) {
        this.definitionExpression = definitionExpression;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }
}
