/*
 * Provides one Observable per task type, cached in a static SparseArray, for delivering typed
 * messages to registered listeners. addXNObserver wraps each listener in an XNObserver and indexes
 * it by the context's toString and the listener's hashCode, so a context's observers can be
 * removed together. setMsg fills the shared ObMsgBean, marks the observable changed and notifies
 * every XNObserver. Each XNObserver passes the message items, with the debug path last, to its
 * listeners.
 */
package cn.lorrolor.utils.common;

import android.content.Context;
import android.util.SparseArray;

import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 封装观察者,观察者模式回调.
 */
public class ObserverTools extends Observable {

  public  interface OnObserverToolListener{
    void onNext(int type,Object... msg) throws Exception;
  }

  /**
   * Holds its own listener list, which setListener keeps free of duplicates; registers itself with
   * the observable when constructed.
   */
  public class XNObserver implements Observer {
    ArrayList<OnObserverToolListener> listeners = new ArrayList<>();

    public XNObserver(Observable observable){
      observable.addObserver(this);
    }
    @Override
    public void update(Observable observable, Object arg) {

      // Flattens the bean into one array with the message items first and the path last. Example:
      // items [a, b] and path p give [a, b, p]. One try wraps the loop, so an exception from one
      // listener ends delivery to the listeners after it.
      ObMsgBean obMsgBean=(ObMsgBean)arg;
      Object[] objects = new Object[obMsgBean.getMsg().size()+1];
      int i;
      for(i=0;i<obMsgBean.getMsg().size();i++){
        objects[i]=obMsgBean.getMsg().get(i);
      }
      objects[obMsgBean.getMsg().size()]=obMsgBean.getPath();

      try {
        for(i=0;i<listeners.size();i++){
          listeners.get(i).onNext(obMsgBean.getType(),objects);
        }

      } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    public void setListener(OnObserverToolListener listener){
      if(!listeners.contains(listener)){
        listeners.add(listener);
      }
    }
  }

  private static SparseArray<ObserverTools> observables = new SparseArray<>();
  private final int taskType;
  private HashMap<String,SparseArray<XNObserver>> observerMap = new HashMap<>();
  private ObserverTools(int type){
    this.taskType = type;
    obMsgBean = new ObMsgBean();
  }

  /**
   * Returns the cached instance for this task type, creating and caching it on first use.
   */
  public static ObserverTools getInstance(int taskType) {
    if(observables.get(taskType)!=null){
      return observables.get(taskType);
    }else {
      ObserverTools observableTools = new ObserverTools(taskType);
      observables.put(taskType,observableTools);
      return observableTools;
    }
  }

  /**
   * A null listener returns null without registering anything. Adding the same listener for the
   * same context again removes the old observer from the observable and stores the new one in its
   * place.
   */
  public ObserverTools addXNObserver(Context context,OnObserverToolListener listener){
    if(listener==null){
      return null;
    }
    XNObserver xnObserver = new XNObserver(this);;
    xnObserver.setListener(listener);

    // The key is the context's toString, which by default includes its class name and identity
    // hash, so each context object gets its own bucket.
    String key=context.toString();
    if(observerMap.containsKey(key)){
      XNObserver oldObserver = observerMap.get(key).get(listener.hashCode());
      if(oldObserver!=null){
        this.deleteObserver(oldObserver);
      }
      observerMap.get(key).put(listener.hashCode(),xnObserver);
    }else {
      SparseArray<XNObserver> xnObservers = new SparseArray<>();
      xnObservers.put(listener.hashCode(),xnObserver);
      observerMap.put(key,xnObservers);
    }

    return this;
  }

  /**
   * Besides detaching every observer, this drops the instance from the static cache, so the next
   * getInstance for this type builds a new one.
   */
  @Override
  public void deleteObservers() {
    super.deleteObservers();
    observerMap.clear();
    observables.remove(taskType);
  }

  /**
   * Detaches every observer registered under this context, then forgets the context's bucket.
   */
  public void deleteContextObservers(Context context) {
    String key = context.toString();
    if(observerMap.containsKey(key)){
      int nsize = observerMap.get(key).size();
      for (int i = 0; i < nsize; i++) {
        XNObserver xnObserver = observerMap.get(key).valueAt(i);
        this.deleteObserver(xnObserver);
      }
      observerMap.remove(key);
    }

  }

  /**
   * Detaches only the observable link for this listener; its map entry stays in place.
   */
  public void disposeObserver(Context context,OnObserverToolListener listener){
    if(listener==null){
      return;
    }

    if(observerMap.containsKey(context.toString())){
      String key=context.toString();
      XNObserver xnObserver =observerMap.get(key).get(listener.hashCode());
      this.deleteObserver(xnObserver);
    }
  }

  private ObMsgBean obMsgBean ;

  /**
   * The path is set only when the current site's GlobalUtil has isDebug on. setChanged must come
   * before notifyObservers, since Observable skips notification unless the changed flag is set.
   */
  public void setMsg(int type,Object... parm){
    obMsgBean.setType(type);
    if(GlobalUtilFactory.getGlobalUtil().isDebug){
      try {
        StringBuilder sb=new StringBuilder("文件").append(" : ").append(getCurrentFileName()).append(" ").append("行号").append(" : ").append(_LINE_());
        obMsgBean.setPath(sb.toString());
      } catch (NullPointerException e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    for(int i=0;i<parm.length;i++){
      obMsgBean.setMsg(parm[i]);
    }
    this.setChanged();
    this.notifyObservers(obMsgBean);
  }

  /**
   * Index 0 of the stack is this method and index 1 is setMsg, so index 3 is the frame that called
   * setMsg's caller; getCurrentFileName reads the same frame.
   */
  private static int _LINE_() {
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    StackTraceElement element = stackTrace[3];
    return element != null ? element.getLineNumber() : 0;
  }

  private static String getCurrentFileName() {
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    StackTraceElement element = stackTrace[3];
    return element != null && element.getFileName() != null ? element
        .getFileName().replace(".java", "") : "";
  }
}
