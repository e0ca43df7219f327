/*
 * Flip phase of a clock digit: FLIPPING_TOP once a flip starts, IDLE after it ends.
 */
package com.talrimex.weatherplus.view.weather;

enum FlipState
{
	IDLE,
	FLIPPING_TOP,
	FLIPPING_BOTTOM
}
