package com.zaltator.ets.third.greendao.async;

/**
 * An operation of an asynchronous DAO session, handed to {@link AsyncOperationListener} once it
 * completed. The app runs no asynchronous DAO operations, so it carries nothing yet.
 */
public class AsyncOperation {
}
