package com.valbevio.drinkwater.adapter;

/**
 * Adapter for the sign-in page's question-and-answer list. LoginActivity only declares a field of
 * this type and never builds one.
 */
public class QAAdapter {
}
