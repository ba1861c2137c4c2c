package com.torrerio.mapping.imChart;

/**
 * Hook of a chart into the map; a chart may keep one, none of its members is required.
 */
interface ChartHelper {
}
