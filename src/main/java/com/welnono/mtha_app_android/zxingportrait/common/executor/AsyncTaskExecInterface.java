package com.welnono.mtha_app_android.zxingportrait.common.executor;

import android.os.AsyncTask;

/**
 * Interface to abstract differences between platform levels (namely AsyncTask executor behavior prior to Android API 11).
 *
 */
public interface AsyncTaskExecInterface {
  
  /**
   * Execute the task with the specified params.
   * This must be used in place of {@link AsyncTask#execute(Object...)}.
   * This method abstracts between the Android SDK levels, where the former requires a serial executor
   * and the latter does not. 
   * 
   * @param <T> the type of input parameters
   * @param task the task to execute
   * @param args the parameters to the task
   */
  <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
