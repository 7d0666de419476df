package unnamed;

import java.util.Hashtable;

final class SharedResourceCache {
    private static Hashtable entries = new Hashtable();
    private static Hashtable refCounts = new Hashtable();
    private static Hashtable scratch = new Hashtable();

    // Returns the cached resource for the id, creating it on first use, and counts the reference.
    final static synchronized CachedResource acquire(String aniPath, String imageDir) {
        CachedResource resource = null;
        // A null aniPath throws NullPointerException from Hashtable.
        if (entries.containsKey(aniPath)) {
            resource = (CachedResource) entries.get(aniPath);
        } else {
            resource = CachedResource.create(aniPath, imageDir);
            entries.put(aniPath, resource);
        }

        // The creating acquire also counts: two acquires leave 2.
        Object obj = refCounts.get(aniPath);
        Integer refCount = (obj == null)
            ? new Integer(1)
            : new Integer(((Integer) obj).intValue() + 1);
        refCounts.put(aniPath, refCount);
        return resource;
    }

    // Drops one reference; the entry is evicted once no references remain.
    final static synchronized void release(String aniPath) {
        if (aniPath == null) return;

        Integer count = (Integer) refCounts.get(aniPath);
        // Unknown or fully released ids are ignored, so the count never goes below zero.
        if (count == null) return;

        count = new Integer(count.intValue() - 1);
        // At count 1 the entry leaves both tables; the next acquire creates a fresh resource.
        if (count.intValue() == 0) {
            refCounts.remove(aniPath);
            entries.remove(aniPath);
        } else {
            refCounts.put(aniPath, count);
        }
        scratch.clear();
        scratch = null;
        scratch = new Hashtable();
    }
}
