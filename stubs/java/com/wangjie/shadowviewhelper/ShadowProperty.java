/* Stand-in for com.wangjie.shadowviewhelper.ShadowProperty (ShadowViewHelper library, not served): the shadow settings. */
package com.wangjie.shadowviewhelper;

public class ShadowProperty {

    int shadowColor;
    int shadowRadius;
    int shadowDx;
    int shadowDy;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }
}
