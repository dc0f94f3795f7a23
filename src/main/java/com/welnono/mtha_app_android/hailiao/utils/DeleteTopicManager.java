/*
 * Process-wide singleton that keeps a list of listeners and calls each one's topicDelete, in
 * registration order, when notifyDelete runs; listeners join and leave through addListener and
 * removeListener.
 */
package com.welnono.mtha_app_android.hailiao.utils;

import java.util.ArrayList;
import java.util.List;

public class DeleteTopicManager {

    
    private List<ITopicDelete> list = new ArrayList<ITopicDelete>();
    
    private static DeleteTopicManager instance;
    public static DeleteTopicManager getInstance(){
        // Created on the first getInstance call, then reused.
        if(instance==null){
            instance = new DeleteTopicManager();
        }
        return instance;
    }
    
    private DeleteTopicManager(){
        
    }
    
    public void addListener(ITopicDelete listener){
        // contains compares with equals, so adding the same listener twice keeps a single entry.
        if(!list.contains(listener)){
            list.add(listener);
        }
    }
    
    public void notifyDelete(){
        for(ITopicDelete listener : list){
            listener.topicDelete();
        }
    }
    
    public void removeListener(ITopicDelete listener){
        if(list.contains(listener)){
            list.remove(listener);
        }
    }
    
    public interface ITopicDelete{
        public void topicDelete();
    }
}
