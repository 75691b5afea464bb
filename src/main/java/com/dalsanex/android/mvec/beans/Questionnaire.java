package com.dalsanex.android.mvec.beans;

/**
 * Questionnaire d'une participation.
 */
public class Questionnaire {
}
