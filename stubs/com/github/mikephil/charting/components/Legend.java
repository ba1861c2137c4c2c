// Stand-in for the charting library (com.github.mikephil.charting, an old modified fork): the
// legend a chart draws under its data.
package com.github.mikephil.charting.components;

/**
 * The legend: one colour mark and label per data set.
 */
public class Legend extends ComponentBase {
}
