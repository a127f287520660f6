package com.valbevio.drinkwater.dialog;

/**
 * The "rate us" prompt: the same confirm/cancel dialog as SupportDialog (dialog_support_us).
 */
public class HaoPingDialog extends SupportDialog {
}
