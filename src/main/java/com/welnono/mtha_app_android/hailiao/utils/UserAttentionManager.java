/*
 * Singleton that broadcasts a member id plus two integers to every registered IAttentionChange
 * listener, in registration order; listeners join with addListener and leave with removeListener.
 */
package com.welnono.mtha_app_android.hailiao.utils;

import java.util.ArrayList;
import java.util.List;

public class UserAttentionManager {
    
    private List<IAttentionChange> list = new ArrayList<IAttentionChange>();
    
    private static UserAttentionManager instnce;
    
    public  static UserAttentionManager getInstnce(){
        if(instnce==null){
            instnce = new UserAttentionManager();
        }
        return instnce;
    }
    
    private UserAttentionManager(){
    }
    
    public void addListener(IAttentionChange lisntener){
        // A listener equal to one already held is skipped, so each listener receives a
        // notification only once.
        if(!list.contains(lisntener)){
            list.add(lisntener);
        }
    }
    
    public void removeListener(IAttentionChange listener){
        if(list.contains(listener)){
            list.remove(listener);
        }
        
    }
    
    /**
     * The parameter named type arrives as isAttention and number arrives as count, so both ends
     * must agree on what these mean.
     */
    public void notifyListener(String memberId,int type,int number){
        // Listeners must not add or remove themselves inside isAttention, because the list is
        // being iterated.
        for(IAttentionChange lisntener : list){
            lisntener.isAttention(memberId,type,number);
        }
    }
    
    public interface IAttentionChange{
        public void isAttention(String memberId,int isAttention,int count);
    }

}
