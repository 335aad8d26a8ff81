package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the phone the app runs on: starts the stand-in server (StubServer) once per JVM,
 * sets the Robolectric device up as a phone would be after install, and points the app at the
 * server through the app's own "Host" setting.
 */
public final class Host {
	private static StubServer server;
	private static final List<Service> services = new ArrayList<Service>();
	private static Map<Field, Object> statics;

	private Host() {
	}

	/** The stand-in server, started on first use (port: -Dstub.port, default 18080). */
	public static synchronized StubServer server() {
		if (server == null) {
			server = new StubServer(Integer.getInteger("stub.port", StubServer.DEFAULT_PORT));
		}
		server.start();
		return server;
	}

	/** "http://127.0.0.1:PORT/" of the running server. */
	public static String baseUrl() {
		return server().baseUrl();
	}

	/** Stops the server (the app then meets a refused connection); server() starts it again. */
	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Device as after install, the app in a new process (freshProcess): external storage mounted
	 * at /sdcard with its real free space, the manifest's permissions
	 * granted, the server running with its catalogue's state (reset), the app's Host setting
	 * pointing at it, and the manifest's services ready for bindService. Call in @Before.
	 */
	public static Application setUp() {
		Application app = RuntimeEnvironment.getApplication();
		freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = new File("/sdcard");
		if (sd.isDirectory() || sd.mkdirs()) {
			ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
			ShadowStatFs.registerStats(sd, blocks(sd.getTotalSpace()), blocks(sd.getFreeSpace()), blocks(sd.getUsableSpace()));
		}
		grantManifestPermissions(app);
		server().reset();
		pointAppAt(baseUrl());
		serveBinds();
		return app;
	}

	private static int blocks(long bytes) {
		return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
	}

	/**
	 * The app's static fields as a new process has them: Robolectric keeps statics from one test
	 * to the next, so the first call records, after loading every app class, each non-final static
	 * field's value, and each later call puts those values back (an empty collection or map anew).
	 */
	public static void freshProcess() {
		if (statics == null) {
			statics = new LinkedHashMap<Field, Object>();
			URL anchor = Host.class.getClassLoader().getResource("unnamed/SoMusicApp.class");
			File root = new File(anchor.getPath()).getParentFile().getParentFile();
			List<File> todo = new ArrayList<File>();
			todo.add(root);
			while (!todo.isEmpty()) {
				File f = todo.remove(todo.size() - 1);
				File[] children = f.listFiles();
				if (children != null) {
					todo.addAll(Arrays.asList(children));
				} else if (f.getName().endsWith(".class") && !f.getName().startsWith("R$") && !f.getName().equals("R.class")) {
					String name = f.getPath().substring(root.getPath().length() + 1).replace(File.separatorChar, '.');
					record(name.substring(0, name.length() - 6));
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> e : statics.entrySet()) {
			Object v = e.getValue();
			try {
				if (v instanceof Collection || v instanceof Map) {
					try {
						v = v.getClass().getDeclaredConstructor().newInstance();
					} catch (ReflectiveOperationException notCopied) {
						// kept as recorded
					}
				}
				e.getKey().set(null, v);
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	private static void record(String className) {
		try {
			for (Field f : Class.forName(className).getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
					f.setAccessible(true);
					statics.put(f, f.get(null));
				}
			}
		} catch (Throwable t) {
			// a class that cannot load here keeps its statics
		}
	}

	/** Writes the app's own Host preference (the one SoMusicApp.getHost reads). */
	public static void pointAppAt(String hostUrl) {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.iflytek.somusic", Context.MODE_PRIVATE)
				.edit().putString("Host", hostUrl).commit();
	}

	public static void grantManifestPermissions(Application app) {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				shadowOf(app).grantPermissions(info.requestedPermissions);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Device side of bindService: creates each service the manifest declares (Robolectric's
	 * ServiceController, the app's own class) and hands its onBind binder to the app's binds of it,
	 * as Android would; Robolectric does neither by itself. setUp() calls it.
	 */
	public static List<Service> serveBinds() {
		Application app = RuntimeEnvironment.getApplication();
		services.clear();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
			for (ServiceInfo si : info.services == null ? new ServiceInfo[0] : info.services) {
				ComponentName cn = new ComponentName(app, si.name);
				Intent intent = new Intent().setComponent(cn);
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.name);
				Service service = Robolectric.buildService(cls, intent).create().get();
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, service.onBind(intent));
				services.add(service);
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return services;
	}

	/** The running instance of a manifest service that serveBinds() created. */
	public static <T extends Service> T service(Class<T> cls) {
		for (Service s : services) {
			if (cls.isInstance(s)) {
				return cls.cast(s);
			}
		}
		return null;
	}

	/**
	 * Runs the main looper while polling: each round idles it, then lets its clock move on with
	 * real time (so the app's delayed messages come due), until the condition holds or timeoutMs
	 * passes. Returns the condition's last value.
	 */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return condition.getAsBoolean();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Idles the main looper for about ms milliseconds of real and looper time. */
	public static void run(long ms) {
		waitFor(() -> false, ms);
	}
}
