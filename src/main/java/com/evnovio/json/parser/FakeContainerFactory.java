/*
 * Provides a ContainerFactory whose containers keep nothing, so a parser can walk JSON text
 * without building a result. Each factory creates one list and one map the first time they are
 * asked for, then returns those same instances on every later call, so every array and object in a
 * parse shares them. Calls to add and put are accepted but store nothing, and the list always
 * reports size 0.
 */
package com.evnovio.json.parser;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.parser.ContainerFactory;

/**
 * A simple implement of ContainerFactory, it just ignore processed string. and just return the same empty container
 * instance.
 */
public class FakeContainerFactory implements ContainerFactory {
    
    /**
     * Set on the first createArrayContainer call and reused afterwards; since it is public, a list
     * assigned here beforehand is returned instead.
     */
    public FackList list;
    public FackMap  map;
    
    @Override
    public List<Object> createArrayContainer() {
        if (list == null) {
            list = new FackList();
        }
        return list;
    }
    
    @Override
    public Map<String, Object> createObjectContainer() {
        if (map == null) {
            map = new FackMap();
        }
        return map;
    }
    
    /**
     * Map that discards every entry given to it.
     */
    static class FackMap extends AbstractMap<String, Object> {
        @Override
        public Object put(String k, Object v) {
            // Returns null, as a map does for a key with no prior value, without storing anything.
            return null;
        }
        
        @Override
        public Set<Map.Entry<String, Object>> entrySet() {
            return null;
        }
    }
    
    /**
     * List that stays empty whatever is added.
     */
    static class FackList extends AbstractList<Object> {
        @Override
        public boolean add(Object obj) {
            // Returns false, meaning the list was not changed.
            return false;
        }
        
        @Override
        public Object get(int index) {
            return null;
        }
        
        @Override
        public int size() {
            return 0;
        }
    }
    
}
