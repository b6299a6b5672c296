/*
 * Handler for a dynamic proxy over a device-info delegate. Each call is answered from a per-method
 * result cache, or by invoking the delegate and caching the result, null included. Unless the
 * lifetime is FOREVER, a task on a single background thread removes each cached entry after
 * cacheAvailableTime milliseconds. A method whose invocation throws is counted and, after enough
 * failures, no longer invoked; such calls return null.
 */
package satellite.yy.com.service;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 *          desc: 动态上报数据出来
 */
public class EquipmentInfoProxy implements InvocationHandler {
  private EquipmentInfoDelegate delegate;
  //黑名单机制 某个数据获取异常超过三次后加入黑名单 不再调用
  private HashMap<Method, Integer> blackList = new HashMap<>();
  /**
   * Copy-on-write, so the eviction thread can remove entries while a caller iterates.
   */
  private Set<Pair<Method, Object>> resultCache = new CopyOnWriteArraySet<>(); //result对应的method

  /**
   * Lifetime of each entry in milliseconds; FOREVER turns eviction off.
   */
  private int cacheAvailableTime = 1000; //ms
  private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
    @Override public Thread newThread(@NonNull Runnable r) {
      return new Thread(r, "satellite_pool_collect");
    }
  });

  public static final int FOREVER = -1;

  public EquipmentInfoProxy(EquipmentInfoDelegate delegate) {
    this.delegate = delegate;
  }

  public EquipmentInfoProxy(EquipmentInfoDelegate delegate, int cacheAvailableTime) {
    this.delegate = delegate;
    this.cacheAvailableTime = cacheAvailableTime;
  }

  @Override public Object invoke(Object proxy, Method method, Object[] args) {
    Object result = null;
    try {
      // Calls are allowed while the count is at most 3, so a method is skipped only after its
      // fourth failure.
      if (blackList.get(method) == null || blackList.get(method) <= 3) {
        boolean foundCache = false;
        for (Pair<Method, Object> pair : resultCache) {
          if (pair.first.equals(method)) {
            result = pair.second;
            foundCache = true;
            break;
          }
        }
        if (!foundCache) {
          // A null args array is accepted for no-argument methods; exceptions from the delegate
          // arrive wrapped and are counted below.
          result = method.invoke(delegate, args);
          Pair<Method, Object> cache = new Pair<>(method, result);
          addToCache(cache);
        }
      }
    } catch (Exception e) {
      Integer count = blackList.get(method);
      if (count == null) {
        blackList.put(method, 1);
      } else {
        blackList.put(method, ++count);
      }
    }
    return result;
  }

  private void addToCache(final Pair<Method, Object> cache) {
    resultCache.add(cache);

    if (cacheAvailableTime != FOREVER) {
      TimerTask task = new TimerTask() {
        @Override public void run() {
          Pair needRemove = null;
          for (Pair<Method, Object> pair : resultCache) {
            if (pair.first.equals(cache.first)) {
              needRemove = pair;
              break;
            }
          }
          resultCache.remove(needRemove);
        }
      };
      service.schedule(task, cacheAvailableTime, TimeUnit.MILLISECONDS);
    }
  }
}
