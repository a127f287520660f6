// Stand-in for MaterialIntroView's MaterialIntroListener (co.mobiwise.materialintro.animation).
package co.mobiwise.materialintro.animation;

/**
 * Told when an intro is dismissed, with the intro's usage id.
 */
public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
