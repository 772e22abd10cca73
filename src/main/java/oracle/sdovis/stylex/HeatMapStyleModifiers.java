/*
 * Style modifiers that carry a heat map spot light radius in pixels, 5 by default, and mark the
 * style type ADVANCED.
 */
package oracle.sdovis.stylex;

import oracle.sdovis.style.StyleModifiers;

public class HeatMapStyleModifiers extends StyleModifiers
{
    private int spotlightRadius = 5;

    public HeatMapStyleModifiers() {
        super();
        styleType = "ADVANCED";
    }

    public int getSpotLightRadius() {
        return spotlightRadius;
    }

    public void setSpotLightRadius(int spotlightRadius) {
        this.spotlightRadius = spotlightRadius;
    }
}
