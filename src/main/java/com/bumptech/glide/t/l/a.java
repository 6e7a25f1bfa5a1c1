package com.bumptech.glide.t.l;

import android.util.Log;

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
  private static final g_2<Object> a = new g_2<Object>() {
    @Override
    public void a(Object object) {
      // Do nothing.
    }
  };

  /**
   * Wraps the given pool so that it uses a resetter which does nothing.
   *
   * @param <T> The type of object that needs pooling.
   */
  private static <T extends f_2> d.h.k.e_2<T> a(d.h.k.e_2<T> pool, d_2<T> factory) {
    // Used for poolable objects that need no cleanup beyond the recycled flag set in e_2.
    return b(pool, factory, c());
  }

  /**
   * Wraps the given pool so that objects are created by the factory and cleared by the resetter.
   *
   * @param <T> The type of object that needs pooling.
   */
  private static <T> d.h.k.e_2<T> b(
      d.h.k.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> g_2<T> c() {
    // This is an erased generic cast. It holds for any T only because a ignores the object it is
    // given.
    return (g_2<T>) a;
  }

  /**
   * Returns a synchronized pool of the given size that produces objects using the given factory.
   *
   * @param size The size of the pool to limit the number of cached instances
   * @param factory The factory to use to produce new instances
   * @param <T> The type of object the pool will contain.
   */
  public static <T extends f_2> d.h.k.e_2<T> d(int size, d_2<T> factory) {
    return a(new d.h.k.g_2<>(size), factory);
  }

  /**
   * Returns a list pool with a capacity of 20.
   *
   * @param <T> The type of object contained in each list this pool contains.
   */
  public static <T> d.h.k.e_2<List<T>> e() {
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
  public static <T> d.h.k.e_2<List<T>> f(int size) {
    // Each list is cleared on release, so one taken from the pool always starts empty. When the
    // pool is empty, a new ArrayList is created.
    return b(new d.h.k.g_2<>(size), new d_2<List<T>>() {
      @Override
      public List<T> a() {
        return new ArrayList<>();
      }
    }, new g_2<List<T>>() {
      @Override
      public void a(List<T> list) {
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
  private static final class e_2<T> implements d.h.k.e_2<T> {
    private final d.h.k.e_2<T> c;
    private final d_2<T> a;
    private final g_2<T> b;

    e_2(d.h.k.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
      c = pool;
      a = factory;
      b = resetter;
    }

    @Override
    public boolean a(T instance) {
      // Poolable objects get b(true) on release and b(false) on acquire, so the flag follows
      // whether the object sits in the pool.
      if (instance instanceof f_2) {
        ((f_2) instance).i().b(true);
      }

      // The reset happens before the hand-off, even if the wrapped pool then declines the object.
      // Its answer is returned unchanged.
      b.a(instance);

      return c.a(instance);
    }

    @Override
    public T b() {
      T result = c.b();
      // An empty pool falls back to the factory, so b() never yields null from an empty pool. The
      // log line only costs anything when verbose logging is on.
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      // This runs for pooled and freshly created objects alike, so every acquired poolable object
      // is marked in use.
      if (result instanceof f_2) {
        ((f_2) result).i().b(false);
      }

      return result;
    }
  }

  public interface f_2 {
    c_2 i();
  }

  public interface g_2<T> {
    void a(T p0);
  }

  public interface d_2<T> {
    T a();
  }
}
