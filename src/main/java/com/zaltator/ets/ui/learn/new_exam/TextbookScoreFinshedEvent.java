/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.zaltator.ets.ui.learn.new_exam;

public class TextbookScoreFinshedEvent
{
}
