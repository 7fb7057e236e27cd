package com.prirorio.nestedtreedatagrid.caching;

import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.utils.KeyValuePairCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer caching class that provides renderer instances for requested factories
 */
public class RendererCache {

    private KeyValuePairCollection instancePool=new KeyValuePairCollection();
    private KeyValuePairCollection instanceKeys=new KeyValuePairCollection();
    private FlexDataGrid grid;
    private List<FactoryKey> factoryKeys=new ArrayList<>();

    /**
     * Construct the cache
     *
     * @param grid grid which cache is generated for
     */
    public RendererCache(FlexDataGrid grid) {
        this.grid=grid;
    }

    /**
     * Returns instance based on physical arguments of factory and sub factory. If corresponding instance found in the pool, pops it out.
     * If instance cannot be found creates new from factory provided. This method is called to make sure that same renderers will be reused from pool
     * based on factory identity
     * @param f factory to use
     * @param sf subfactory to use
     * @return An instance compatible with defined arguments
     */
    public Object popInstance(IFactory f,IFactory sf) {
        // A missing sub factory is keyed as the factory itself, so (f, null) and (f, f) share one
        // pool.
        if(sf==null)sf=f;
        FactoryKey key=null;
        // Linear scan with reference equality reuses one key object per factory pair, so the pool
        // lookup always gets the same key instance.
        for(FactoryKey current:factoryKeys){
            if( current.factory==	f &&
                    current.subFactory==sf){
                key=current;
                break;
            }
        }
        if(key==null){
            key=new FactoryKey(f,sf);
            factoryKeys.add(key);
        }
        if(!instancePool.hasHey(key)){
            instancePool.addItem(key,new ArrayList<>());
        }
        List<Object> renderers=(List<Object>)instancePool.getValue(key);
        Object ret=null;
        // Reuse takes from the front of the list; pushInstance appends at the back, so pooled
        // renderers are reused oldest first.
        if(renderers!=null && renderers.size()>0){
            ret=renderers.remove(0);
        }
        if(ret==null){
            // Only newly created renderers are recorded in instanceKeys; pooled ones already have
            // their entry from creation.
            ret=f.newInstance(this.grid.getContext());
            //Notify listeners that a renderer was created
            if(this.grid.dispatchCellCreated){
                this.grid.dispatchEvent(new FlexDataGridEvent("cellCreated",this.grid,null,null,null,null,null,null,null));
            }
            // Records which pool the renderer belongs to so pushInstance can return it to the same
            // factory pair.
            instanceKeys.addItem(ret, key);
        }
        return ret;
    }

    /**
     * Pushes instance back to pool of which it was popped. To avoid mismatch, it keeps track of renderer creations and reuses
     * @param instance Instance object reference
     */
    public void pushInstance(Object instance) {
        // The instance must have been created by popInstance, otherwise no key or pool list is
        // found for it.
        Object key=instanceKeys.getValue(instance);
        List<Object> list=(List<Object>) instancePool.getValue(key);
        list.add(instance);
    }

}
