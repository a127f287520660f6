// Stand-in for MaterialIntroView's ShapeType (co.mobiwise.materialintro.shape).
package co.mobiwise.materialintro.shape;

public enum ShapeType {
    CIRCLE
}
