/*
 * Hosts a game that is loaded at runtime. Native libraries are unpacked from the app package and
 * the game dex from a class resource into private directories. A game class is then loaded through
 * a DexClassLoader and built with this activity. Lifecycle callbacks, sensor events and activity
 * results go to that instance by reflection, under method names from AppLoader.decodeString, and
 * most forwarders swallow failures. run takes one of three paths chosen by the exitRequested and
 * finishing flags.
 */
package com.jalrorel.game.farmfrenzylite1_5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidDemoStarter extends Activity
    implements SensorEventListener, Runnable
{

    /**
     * Looked up on first use and cached, so each classForName call happens at most once per
     * process; the fields are static and shared by all instances.
     */
    static Class activityClass;
    static Class bundleClass;
    static Class intentClass;
    static Class sensorClass;
    static Class sensorEventClass;
    private Class gameClass;
    private Object gameInstance;
    /**
     * Made by copyStream on first use and dropped in loadGame's finally block, so it lives only
     * during unpacking.
     */
    private byte buffer[];
    private boolean exitRequested;
    private boolean finishing;

    /**
     * Looks up a public no-argument method by name and invokes it. A missing method, an access
     * problem or an exception thrown inside the call all return null, the same as a void method.
     */
    private Object callGameMethod(String methodName)
    {
        Object result;
        try
        {
            result = gameClass.getMethod(methodName).invoke(gameInstance);
        }
        catch(Exception e)
        {
            result = null;
        }
        return result;
    }

    // Unpacks the native libraries and the game dex, then instantiates the game class with this activity.
    private void loadGame()
    {
        try
        {
            String resourceName = AppLoader.decodeString("IC4BYBNgBXECLU81ZzZyNw");
            File libDir = getDir("native_libs", Context.MODE_PRIVATE);
            // Its existence records that the libraries were unpacked. It is created only after the
            // whole archive has been walked, so an interrupted unpack is repeated on the next
            // start.
            File libMarker = new File(libDir, "bzRQDE");
            if(!libMarker.exists())
            {
                String resourcePath = getClass().getResource(resourceName).getFile();
                // Keeps the text from the first '/' up to the resource name, also dropping the one
                // character before that name; the result is opened as a zip archive.
                String packagePath = resourcePath.substring(resourcePath.indexOf('/'), -1 + (resourcePath.length() - resourceName.length()));
                ZipInputStream zipIn = new ZipInputStream(new FileInputStream(packagePath));
                do
                {
                    ZipEntry entry = zipIn.getNextEntry();
                    if(entry == null)
                        break;
                    String entryName = entry.getName();
                    // Matching entries are flattened into libDir under their last path segment.
                    // The kept leading '/' is treated by File as a separator.
                    if(entryName.startsWith("lib"))
                    {
                        File libFile = new File(libDir, entryName.substring(entryName.lastIndexOf('/')));
                        // copyStream closes only the output stream, so zipIn stays open and the
                        // loop moves on to the next entry.
                        copyStream(zipIn, new FileOutputStream(libFile));
                    }
                } while(true);
                zipIn.close();
                libMarker.createNewFile();
            }
            File gameDir = getDir("game_files", Context.MODE_PRIVATE);
            // Same file name as the library marker, but in another directory, so the two never
            // clash.
            File gameFile = new File(gameDir, "bzRQDE");
            if(!gameFile.exists())
            {
                InputStream gameIn = getClass().getResourceAsStream(resourceName);
                try
                {
                    copyStream(gameIn, new FileOutputStream(gameFile));
                }
                catch(IOException e)
                {
                    // A partial copy is removed, so the next start copies the game again.
                    gameFile.delete();
                    throw e;
                }
                gameIn.close();
            }
            // gameDir serves as the optimized output directory and libDir as the native library
            // path. The activity's own loader is the parent, so classes missing from the dex
            // resolve through it.
            gameClass = new DexClassLoader(gameFile.getAbsolutePath(), gameDir.getAbsolutePath(), libDir.getAbsolutePath(), getClassLoader()).loadClass(AppLoader.decodeString("IAhrBGlHL0o4VzRGJ0E1G3wdcBU7XTxOI0U3UjxGPw5RZEoLewtIPE4i"));
            Class paramTypes[] = new Class[1];
            Class activityType;
            if(activityClass == null)
            {
                activityType = classForName("android.app.Activity");
                activityClass = activityType;
            }
            else
                activityType = activityClass;
            paramTypes[0] = activityType;
            // The game class must have a public constructor taking an Activity. Otherwise
            // getConstructor throws and the catch below ends the process.
            Constructor constructor = gameClass.getConstructor(paramTypes);
            Object args[] = new Object[1];
            args[0] = this;
            gameInstance = constructor.newInstance(args);
        }
        catch(Throwable throwable)
        {
            // Any failure while unpacking, loading or constructing ends the process with status 1,
            // so later methods never see a null gameClass.
            throwable.printStackTrace();
            System.exit(1);
            return;
        }
        finally
        {
            buffer = null;
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns zero or less, then closes out. The caller keeps
     * ownership of in.
     */
    private void copyStream(InputStream in, OutputStream out)
        throws IOException
    {
        if(buffer == null)
            buffer = new byte[4096];
        do
        {
            int count = in.read(buffer);
            if(count > 0)
                out.write(buffer, 0, count);
            else
                break;
        } while(true);
        out.close();
    }

    static Class classForName(String className)
    {
        Class type;
        try
        {
            type = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Being an Error rather than an Exception, this passes through the catch(Exception)
            // blocks of the forwarding methods.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
        return type;
    }

    /**
     * Posts this Runnable to the UI thread. With both flags false, run takes its last branch and
     * calls the game method there. Once finish has run, nothing more is posted.
     */
    void postRunIfActive()
    {
        if(!exitRequested && !finishing)
            runOnUiThread(this);
    }

    /**
     * With release "4.4", language "en", country "US", model "X1" and build id "ABC1", %s becomes
     * "4.4; en-us; X1 Build/ABC1". An empty release is reported as "1.0".
     */
    String buildUserAgent()
    {
        StringBuffer platformInfo = new StringBuffer();
        String release = Build.VERSION.RELEASE;
        if(release.length() == 0)
            release = "1.0";
        platformInfo.append(release + "; ");
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if(language != null)
        {
            platformInfo.append(language.toLowerCase());
            String country = locale.getCountry();
            if(country != null)
            {
                platformInfo.append("-");
                platformInfo.append(country.toLowerCase());
            }
        } else
        {
            platformInfo.append("en");
        }
        String model = Build.MODEL;
        if(model.length() > 0)
            platformInfo.append("; " + model);
        String buildId = Build.ID;
        if(buildId.length() > 0)
            platformInfo.append(" Build/" + buildId);
        String userAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2 (innerActive-ANDROID-2061)".replace("%s", platformInfo);
        System.out.println((new StringBuilder()).append("USERAGENT=").append(userAgent).toString());
        return userAgent;
    }

    public boolean equals(Object obj)
    {
        if(gameInstance != null)
            gameInstance.equals(obj);
        return super.equals(obj);
    }

    /**
     * Does not finish at once: it sets both flags and starts a thread whose run waits for
     * AppLoader.finished before calling the real finish.
     */
    public void finish()
    {
        AppLoader.interrupted = true;
        finishing = true;
        (new Thread(this)).start();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        try
        {
            // An exception from lookup or invocation is swallowed, so a game without this method
            // ignores accuracy changes.
            String methodName = AppLoader.decodeString("IDFeMHEScQR2F3QNTiZHKU4rTw");
            Class paramTypes[] = new Class[2];
            Class sensorType;
            if(sensorClass == null)
            {
                sensorType = classForName("android.hardware.Sensor");
                sensorClass = sensorType;
            }
            else
                sensorType = sensorClass;
            paramTypes[0] = sensorType;
            paramTypes[1] = Integer.TYPE;
            Method method = gameClass.getMethod(methodName, paramTypes);
            Object args[] = new Object[2];
            args[0] = sensor;
            // Reflection needs the int boxed, and the parameter type is matched as Integer.TYPE.
            args[1] = new Integer(accuracy);
            method.invoke(gameInstance, args);
        }
        catch(Exception e) { }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The activity base class handles the result first, then the game gets the same three
        // values.
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            String methodName = AppLoader.decodeString("IDBfMXATZw54EWUcTitYLUE1");
            Class paramTypes[] = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            Class intentType;
            if(intentClass == null)
            {
                intentType = classForName("android.content.Intent");
                intentClass = intentType;
            }
            else
                intentType = intentClass;
            paramTypes[2] = intentType;
            Method method = gameClass.getMethod(methodName, paramTypes);
            Object args[] = new Object[3];
            args[0] = new Integer(requestCode);
            args[1] = new Integer(resultCode);
            args[2] = data;
            method.invoke(gameInstance, args);
        }
        catch(Exception e) { }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Must run first, because it sets gameClass and gameInstance. If it fails, the process has
        // already exited.
        loadGame();
        try
        {
            // getMethod throws rather than returning null when the no-argument variant is absent.
            // Any failure here, including one thrown inside the call, falls through to the Bundle
            // variant, and when that fails too the first failure ends the start.
            Method method = gameClass.getMethod(AppLoader.decodeString("IChHKWoYfRxoDQ"), new Class[0]);
            if(method != null)
                method.invoke(gameInstance, new Object[0]);
        }
        catch(Exception exception)
        {
            // Fall back to the variant that takes the saved state bundle.
            try
            {
                String methodName = AppLoader.decodeString("IChHKWoYfRxoDQ");
                Class paramTypes[] = new Class[1];
                Class bundleType;
                if(bundleClass == null)
                {
                    bundleType = classForName("android.os.Bundle");
                    bundleClass = bundleType;
                }
                else
                    bundleType = bundleClass;
                paramTypes[0] = bundleType;
                Method bundleMethod = gameClass.getMethod(methodName, paramTypes);
                Object args[] = new Object[1];
                args[0] = bundle;
                bundleMethod.invoke(gameInstance, args);
            }
            catch(Exception bundleFailure)
            {
                // Wraps the failure of the no-argument attempt, not that of the Bundle attempt.
                throw new RuntimeException(exception);
            }
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // The game is told first, then the whole process exits with status 0.
        callGameMethod(AppLoader.decodeString("IClGKGwJeg58E2o"));
        System.exit(0);
    }

    protected void onPause()
    {
        // The game is paused before the activity's own onPause; onStop uses the same order.
        callGameMethod(AppLoader.decodeString("ICdIJnYXYhF0"));
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
        // With no AppLoader.view, the game's resume method is not called here at all.
        if(AppLoader.view != null)
        {
            // AppLoader.view must be a DialogHelper. While its dialog is up, the game stays paused
            // and AppLoader.showView runs instead.
            if(((DialogHelper)AppLoader.view).visible)
                AppLoader.showView();
            else
                callGameMethod(AppLoader.decodeString("IChHKXsebRh1EA"));
        }
    }

    public void onSensorChanged(SensorEvent event)
    {
        try
        {
            String methodName = AppLoader.decodeString("IC9ALn0YdgVqGFszUjxbPlo");
            Class paramTypes[] = new Class[1];
            Class eventType;
            if(sensorEventClass == null)
            {
                eventType = classForName("android.hardware.SensorEvent");
                sensorEventClass = eventType;
            }
            else
                eventType = sensorEventClass;
            paramTypes[0] = eventType;
            Method method = gameClass.getMethod(methodName, paramTypes);
            Object args[] = new Object[1];
            args[0] = event;
            method.invoke(gameInstance, args);
        }
        catch(Exception e) { }
    }

    protected void onStart()
    {
        super.onStart();
        // Hands this activity to AppLoader on every start, not just the first.
        AppLoader.start(this);
    }

    protected void onStop()
    {
        callGameMethod(AppLoader.decodeString("ICZJJ3QAbx8"));
        super.onStop();
    }

    public void run()
    {
        if(exitRequested)
        {
            // exitRequested wins over finishing, so the destroy path runs even while a finish is
            // pending.
            onDestroy();
        } else
        if(finishing)
        {
            // Polls on the background thread started by finish. super.finish bypasses this class's
            // override, so the wait does not start again.
            while(!AppLoader.finished) 
                AppLoader.sleepBriefly();
            super.finish();
        } else
        {
            // Reached through postRunIfActive, which runs this on the UI thread.
            callGameMethod(AppLoader.decodeString("ICdIJnUBYBJm"));
        }
    }


}
