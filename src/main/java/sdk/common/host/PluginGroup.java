/*
 * Composite plugin that builds its children through createPlugins when attached, then forwards
 * attach, start, stop and destroy to each child in list order after its own base call.
 * startByTiming starts only children whose start timing equals the given one and stores the last
 * such child that is a HookPlugin in optimizer, so a later matching HookPlugin overwrites an
 * earlier one.
 */
package sdk.common.host;

import android.app.Application;

import java.util.List;

public abstract class PluginGroup extends Plugin {
    private List<Plugin> plugins;
    public HookPlugin optimizer;

    @Override
    public abstract String getName();

    @Override
    public final void attach(Application application) {
        super.attach(application);
        // plugins stays null until this line runs, so start, stop, destroy or startByTiming called
        // before attach throw NullPointerException; a second attach replaces the list with a fresh
        // one.
        plugins = createPlugins();

        for (Plugin plugin : plugins) {
            plugin.attach(application);
        }
    }

    /**
     * 启动指定时机的插件, 并记录其中的 HookPlugin
     */
    public final void startByTiming(StartTiming timing) {
        for (Plugin plugin : plugins) {
            if (plugin.getStartTiming() == timing) {
                plugin.start();
                if (plugin instanceof HookPlugin) {
                    optimizer = (HookPlugin) plugin;
                }
            }
        }
    }


    @Override
    public final void start() {
        super.start();
        for (Plugin plugin : plugins) {
            plugin.start();
        }
    }

    @Override
    public final void stop() {
        super.stop();
        for (Plugin plugin : plugins) {
            plugin.stop();
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        for (Plugin plugin : plugins) {
            plugin.destroy();
        }
    }

    protected abstract List<Plugin> createPlugins();
}
