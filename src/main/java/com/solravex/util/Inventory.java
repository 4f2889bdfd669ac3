package com.solravex.util;

/**
 * The in-app purchase inventory that ExerciseAdapter keeps; no member of it is read yet.
 */
public class Inventory {
}
