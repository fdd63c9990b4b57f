/*
 * Creates executors and stops them; shutdownQuietly ignores null or already shut-down executors
 * and otherwise calls shutdownNow.
 */
package app.tts;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils{
  public static final int cpuCount = Runtime.getRuntime().availableProcessors();

  public static  ExecutorService newCpuThreadPool(){
    // With an unbounded LinkedBlockingQueue, tasks wait once processor-count core threads are
    // busy, so threads beyond the core count start only if the queue rejects a task.
    return new ThreadPoolExecutor(cpuCount, cpuCount*2, 4800L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
    (Runnable r)-> new Thread(r));
  }

  public static  ExecutorService newSingleThreadPool(){
    return  Executors.newSingleThreadExecutor();
  }

  public static void shutdownQuietly(ExecutorService exeutor){
     if (exeutor!=null && !exeutor.isShutdown()){
       exeutor.shutdownNow();
     }
   }
}
