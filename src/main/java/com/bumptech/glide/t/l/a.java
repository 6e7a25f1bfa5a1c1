package com.bumptech.glide.t.l;

import android.util.Log;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifiers;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory methods for creating pools of objects and of lists.
 */
public final class a {

  /**
   * One no-op instance serves every element type. It never touches its argument, so the unchecked
   * cast in c() cannot fail at run time.
   */
  private static final FactoryPools.Resetter<Object> a = new FactoryPools.Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * Wraps the given pool so that it uses a resetter which does nothing.
   *
   * @param <T> The type of object that needs pooling.
   */
  private static <T extends FactoryPools.Poolable> Pools.Pool<T> a(Pools.Pool<T> pool, FactoryPools.Factory<T> factory) {
    // Used for poolable objects that need no cleanup beyond the recycled flag set in e_2.
    return b(pool, factory, c());
  }

  /**
   * Wraps the given pool so that objects are created by the factory and cleared by the resetter.
   *
   * @param <T> The type of object that needs pooling.
   */
  private static <T> Pools.Pool<T> b(
      Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> FactoryPools.Resetter<T> c() {
    // This is an erased generic cast. It holds for any T only because a ignores the object it is
    // given.
    return (FactoryPools.Resetter<T>) a;
  }

  /**
   * Returns a synchronized pool of the given size that produces objects using the given factory.
   *
   * @param size The size of the pool to limit the number of cached instances
   * @param factory The factory to use to produce new instances
   * @param <T> The type of object the pool will contain.
   */
  public static <T extends FactoryPools.Poolable> Pools.Pool<T> d(int size, FactoryPools.Factory<T> factory) {
    return a(new Pools.SynchronizedPool<>(size), factory);
  }

  /**
   * Returns a list pool with a capacity of 20.
   *
   * @param <T> The type of object contained in each list this pool contains.
   */
  public static <T> Pools.Pool<List<T>> e() {
    // The capacity of 20 caps how many idle lists are cached. It does not limit how many can be
    // acquired.
    return f(20);
  }

  /**
   * Returns a synchronized pool of lists that are cleared before they are returned to the pool.
   *
   * @param size maximum capacity for the created pool
   * @param <T> The type of object contained in each list this pool contains.
   */
  public static <T> Pools.Pool<List<T>> f(int size) {
    // Each list is cleared on release, so one taken from the pool always starts empty. When the
    // pool is empty, a new ArrayList is created.
    return b(new Pools.SynchronizedPool<>(size), new FactoryPools.Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new FactoryPools.Resetter<List<T>>() {
      @Override
      public void reset(List<T> list) {
        list.clear();
      }
    });
  }

  /**
   * A pool that creates missing objects with its factory, resets objects on release and marks
   * poolable objects as recycled or in use.
   *
   * @param <T> The type of object the pool contains.
   */
  private static final class e_2<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> c;
    private final FactoryPools.Factory<T> a;
    private final FactoryPools.Resetter<T> b;

    e_2(Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
      c = pool;
      a = factory;
      b = resetter;
    }

    @Override
    public boolean release(T instance) {
      // Poolable objects get setRecycled(true) on release and setRecycled(false) on acquire, so the flag follows
      // whether the object sits in the pool.
      if (instance instanceof FactoryPools.Poolable) {
        StateVerifiers.setRecycled(((FactoryPools.Poolable) instance).getVerifier(), true);
      }

      // The reset happens before the hand-off, even if the wrapped pool then declines the object.
      // Its answer is returned unchanged.
      b.reset(instance);

      return c.release(instance);
    }

    @Override
    public T acquire() {
      T result = c.acquire();
      // An empty pool falls back to the factory, so acquire() never yields null from an empty pool. The
      // log line only costs anything when verbose logging is on.
      if (result == null) {
        result = a.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      // This runs for pooled and freshly created objects alike, so every acquired poolable object
      // is marked in use.
      if (result instanceof FactoryPools.Poolable) {
        StateVerifiers.setRecycled(((FactoryPools.Poolable) result).getVerifier(), false);
      }

      return result;
    }
  }
}
