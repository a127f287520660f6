package com.valbevio.drinkwater.model;

/**
 * One question-and-answer entry of the sign-in page's list.
 */
public class QAModel {
}
