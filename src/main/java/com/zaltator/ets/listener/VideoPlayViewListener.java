/*
 * Callback for video playback: play with a position and duration, or error.
 */
package com.zaltator.ets.listener;

public interface VideoPlayViewListener {

	void play(int pos,int duration);
	void error();
}
