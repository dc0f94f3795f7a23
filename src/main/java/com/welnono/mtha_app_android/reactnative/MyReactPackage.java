/*
 * Supplies this app's React Native modules and no view managers: createNativeModules builds
 * MyReactModule and four other modules for the given context. The MyReactModule instance is kept
 * in the public myNativeModule field, where other native code can reach it, for example to call
 * sendMsgToRn. Each call to createNativeModules replaces it.
 */
package com.welnono.mtha_app_android.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.welnono.mtha_app_android.reactnative.imagepicker.NewPickerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyReactPackage implements ReactPackage {

    public MyReactModule myNativeModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        myNativeModule =  new MyReactModule(reactContext);
        modules.add(myNativeModule);
        modules.add(new AnimateImageModule(reactContext));
        modules.add(new ContantsModule(reactContext));
        modules.add(new NewPickerModule(reactContext));
        modules.add(new PickerViewModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
