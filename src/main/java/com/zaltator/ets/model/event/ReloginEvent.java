/*
 * Empty marker event: its type alone is the signal, and it carries no data.
 */
package com.zaltator.ets.model.event;

public class ReloginEvent {
}
