/*
 * Empty event type that carries no data, so only its class identifies it.
 */
package com.zaltator.ets.model.event;

public class BookRepeatPointFinshedEvent {
}
