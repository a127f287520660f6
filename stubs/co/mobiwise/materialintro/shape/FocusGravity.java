// Stand-in for MaterialIntroView's FocusGravity (co.mobiwise.materialintro.shape).
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    CENTER
}
