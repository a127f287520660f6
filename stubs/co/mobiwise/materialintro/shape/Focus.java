// Stand-in for MaterialIntroView's Focus (co.mobiwise.materialintro.shape).
package co.mobiwise.materialintro.shape;

public enum Focus {
    NORMAL
}
