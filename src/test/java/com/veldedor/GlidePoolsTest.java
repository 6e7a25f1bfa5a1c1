/*
 * Tests Glide's object-pool helpers, reached through the class a, with AndroidX's Pools.Pool
 * interface. The test checks that a pool built from a factory gives out items, marks them recycled
 * through their StateVerifier when they are released, and hands the same instance back. It also
 * checks that a list pool gives a released list back empty.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import com.bumptech.glide.t.l.a;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import org.junit.Test;

import java.util.List;

/** J31: the object-pool helpers work against Glide's and AndroidX's own types. */
public class GlidePoolsTest extends TestSupport {

    /**
     * Poolable lets the pool reach the item's verifier and switch its recycled flag on release and
     * acquire.
     */
    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsCreateRecycleAndClear() {
        Pools.Pool<Item> pool = a.d(2, Item::new);
        Item item = pool.acquire();
        // A freshly created item is not marked recycled, so this must not throw.
        item.verifier.throwIfRecycled();
        assertTrue(pool.release(item));
        try {
            item.verifier.throwIfRecycled();
            fail("a released item is marked recycled");
        } catch (IllegalStateException expected) {
            // marked recycled while in the pool
        }
        // The same instance comes back, and after the acquire it is no longer marked recycled.
        assertSame(item, pool.acquire());
        item.verifier.throwIfRecycled();

        Pools.Pool<List<String>> lists = a.f(1);
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertSame(list, lists.acquire());
        // The list holds one element when released but comes back empty.
        assertEquals(0, list.size());
    }
}
