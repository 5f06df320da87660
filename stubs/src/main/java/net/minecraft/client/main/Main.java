// Stand-in for Minecraft 1.8.9's launch class: reads the arguments, starts the console, runs the client.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        File gameDir = new File(".");
        int width = 854, height = 480;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[++i]);
            else if (args[i].equals("--width")) width = Integer.parseInt(args[++i]);
            else if (args[i].equals("--height")) height = Integer.parseInt(args[++i]);
        }
        gameDir.mkdirs();
        // The client class is in the default package, which a named package can only reach by name.
        Class<?> type = Class.forName("ave");
        final Object client = type.getConstructor(File.class, int.class, int.class)
                .newInstance(gameDir, width, height);
        final Method console = type.getMethod("console", String.class);
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) console.invoke(client, line);
                } catch (IOException | ReflectiveOperationException failure) {
                    System.out.println("Console stopped: " + failure);
                }
            }
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        ((Runnable) client).run();
    }
}
