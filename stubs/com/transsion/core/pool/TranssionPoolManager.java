// Stand-in for the maker's thread pool library (not served by any registry): runs each task on a
// shared pool of daemon threads.
package com.transsion.core.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TranssionPoolManager {

  private static final TranssionPoolManager INSTANCE = new TranssionPoolManager();
  private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ad-pool");
    thread.setDaemon(true);
    return thread;
  });

  public static TranssionPoolManager getInstance() {
    return INSTANCE;
  }

  public void addTask(Runnable task) {
    executor.execute(task);
  }
}
