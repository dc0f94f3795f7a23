/*
 * Singleton that forwards an int type to every registered ITopicLoginSend listener, in
 * registration order, when notifyLoginSend is called; listeners register and unregister through
 * addListener and removeListener.
 */
package com.welnono.mtha_app_android.hailiao.utils;

import java.util.ArrayList;
import java.util.List;

public class SendTopicManager {
    
    private static SendTopicManager instance;
    private List<ITopicLoginSend> list = new ArrayList<ITopicLoginSend>();

    public static SendTopicManager getInstance(){
        // Created on first use, then reused.
        if(instance==null){
            instance = new SendTopicManager();
        }
        return instance;
    }
    
    private SendTopicManager(){
        
    }
    
    public void addListener(ITopicLoginSend listener){
        // Uses equals, so the same listener is held at most once.
        if(!list.contains(listener)){
            list.add(listener);
        }
    }
    
    public void notifyLoginSend(int type){
        // The type is passed through unchanged.
        for(ITopicLoginSend listener : list){
            listener.topicLoginSend(type);
        }
    }
    
    public void removeListener(ITopicLoginSend listener){
        if(list.contains(listener)){
            list.remove(listener);
        }
    }
    
    public interface ITopicLoginSend{
        public void topicLoginSend(int type);
    }
    
}
