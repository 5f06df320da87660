import dev.drift.bootstrap.DriftLog;
import dev.drift.client.DriftClient;
import dev.drift.client.module.KillAuraModule;
import dev.drift.client.module.Module;
import dev.drift.client.module.ModuleManager;
import dev.drift.client.module.TargetMode;
import dev.drift.client.ui.ClickGuiSettings;
import dev.drift.client.ui.NotificationCenter;
import dev.drift.client.ui.SyneFontRenderer;
import dev.drift.client.ui.UiTheme;
import dev.drift.client.ui.UiTransition;

import java.util.Locale;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * The ClickGUI, implemented as a game screen that owns mouse and keyboard input while
 * leaving gameplay unpaused.
 */
public final class DriftClickGui extends axu {

    private static final SyneFontRenderer REGULAR =
            new SyneFontRenderer("/assets/drift/fonts/Syne-Regular.ttf");
    private static final SyneFontRenderer SEMIBOLD =
            new SyneFontRenderer("/assets/drift/fonts/Syne-SemiBold.ttf");
    private static final SyneFontRenderer EXTRABOLD =
            new SyneFontRenderer("/assets/drift/fonts/Syne-ExtraBold.ttf");

    private static final String[] PAGES = {"Home", "Search", "Settings"};
    private static final int HOME = 0;
    private static final int SEARCH = 1;
    private static final int SETTINGS = 2;

    private static final int MODULE_SPEED = 0;
    private static final int MODULE_FLY = 1;
    private static final int MODULE_KILLAURA = 2;
    private static final int MODULE_AIM_ASSIST = 6;
    private static final int AIM_SPEED = 9;
    private static final int AIM_DISTANCE = 10;
    private static final int AIM_ANGLE = 11;
    private static final long DOUBLE_CLICK_NANOS = 350_000_000L;

    private final axu previousScreen;
    private final UiTransition visibility = new UiTransition(0.0F);
    private final UiTransition navigation = new UiTransition(0.0F);
    private final float[] expansion = new float[modules().length];
    private final float[] enabledMotion = new float[modules().length];
    private final float[] hoverMotion = new float[modules().length];
    private final float[] navHover = new float[PAGES.length];

    private long lastFrame;
    private boolean closing;
    private boolean restored;
    private boolean bindingKey;
    private int bindingModule = -1;
    private String bindingMessage = "";
    private long lastBindClickNanos;
    private String hoveredBindingHint = "";
    private int page;
    private int expandedModule = -1;
    private String search = "";
    private boolean searchFocused;
    private float scroll;
    private float scrollTarget;
    private float showTargetMotion;
    private float closeHover;
    private float bindingHover;
    private int draggingSlider = -1;
    private float draggingLeft;
    private float draggingWidth;

    public DriftClickGui() {
        this(null);
    }

    public DriftClickGui(axu previousScreen) {
        this.previousScreen = previousScreen;
        this.visibility.to(1.0F, 440L, System.nanoTime());
        Module[] modules = modules();
        for (int index = 0; index < modules.length; index++) {
            enabledMotion[index] = modules[index].isEnabled() ? 1.0F : 0.0F;
        }
        showTargetMotion =
                manager().getKillAuraModule().isShowTarget()
                ? 1.0F
                : 0.0F;
    }

    public axu getPreviousScreen() {
        return previousScreen;
    }

    public boolean isBindingKey() {
        return bindingKey || bindingModule >= 0;
    }

    /** True while module key binds may fire from this screen. */
    public boolean acceptsModuleKeyBinds() {
        return !closing && !isBindingKey() && !searchFocused;
    }

    private void cancelBinding() {
        bindingKey = false;
        bindingModule = -1;
        bindingMessage = "";
        lastBindClickNanos = 0L;
    }

    private void saveBindings(String notificationId, String message) {
        if (!DriftClient.getInstance().saveKeyBindings()) {
            bindingMessage = "Couldn't save key binds. Check logs/drift.log.";
        } else if (message != null) {
            NotificationCenter.getInstance().info(notificationId, message);
        }
    }

    public void toggleVisibility() {
        if (restored) {
            return;
        }
        closing = !closing;
        cancelBinding();
        draggingSlider = -1;
        visibility.to(closing ? 0.0F : 1.0F, closing ? 300L : 380L, System.nanoTime());
    }

    public void advanceLifecycle() {
        if (closing && !restored && visibility.isFinished(System.nanoTime()) && j != null) {
            restored = true;
            DriftTickTask.displayScreen(j, previousScreen);
            DriftLog.info("FLUO control screen closed.");
        }
    }

    private void close() {
        if (!closing) {
            toggleVisibility();
        }
    }

    public boolean d() {
        return false;
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        advanceLifecycle();
        if (restored) {
            return;
        }
        long now = System.nanoTime();
        float dt = lastFrame == 0L ? 1.0F / 60.0F : Math.min(0.05F, (now - lastFrame) / 1_000_000_000.0F);
        lastFrame = now;
        Layout layout = createLayout();
        float x = closing ? -100.0F : layout.localX(mouseX);
        float y = closing ? -100.0F : layout.localY(mouseY);
        hoveredBindingHint = "";
        Module[] modules = modules();
        float response = 1.0F - (float) Math.exp(-18.0F * dt);

        for (int index = 0; index < modules.length; index++) {
            expansion[index] = approach(expansion[index], expandedModule == index ? 1.0F : 0.0F, response);
            enabledMotion[index] = approach(enabledMotion[index], modules[index].isEnabled() ? 1.0F : 0.0F, response);
        }
        showTargetMotion = approach(
                showTargetMotion,
                manager().getKillAuraModule().isShowTarget() ? 1.0F : 0.0F,
                response);
        for (int index = 0; index < PAGES.length; index++) {
            navHover[index] = approach(
                    navHover[index], Layout.navRow(index).contains(x, y) ? 1.0F : 0.0F, response);
        }
        closeHover = approach(closeHover, Layout.CLOSE.contains(x, y) ? 1.0F : 0.0F, response);
        bindingHover = approach(
                bindingHover,
                Layout.KEYBIND.contains(x, y) || bindingKey ? 1.0F : 0.0F,
                response);
        clampScroll(modules);
        scroll = approach(scroll, scrollTarget, 1.0F - (float) Math.exp(-16.0F * dt));
        scroll = Math.max(0.0F, Math.min(scroll, maxScroll(modules, false)));

        if (draggingSlider >= 0) {
            if (Mouse.isCreated() && Mouse.isButtonDown(0)) {
                updateSlider(draggingSlider, x);
            } else {
                draggingSlider = -1;
            }
        }

        GL11.glPushMatrix();
        GL11.glTranslatef(layout.left, layout.top, 0.0F);
        GL11.glScalef(layout.scale, layout.scale, 1.0F);
        try {
            drawPanel();
            drawSidebar(now);
            drawHeader(modules);
            if (page == SETTINGS) {
                drawSettings();
            } else {
                if (page == SEARCH) {
                    drawSearch(x, y);
                }
                GL11.glPushAttrib(GL11.GL_SCISSOR_BIT);
                try {
                    clip(layout, listBounds());
                    float top = listBounds().top - scroll;
                    for (int index = 0; index < modules.length; index++) {
                        if (!matches(index, modules[index])) {
                            continue;
                        }
                        Rect card = cardAt(top, index);
                        boolean hovered = listBounds().contains(x, y) && card.contains(x, y);
                        hoverMotion[index] = approach(hoverMotion[index], hovered ? 1.0F : 0.0F, response);
                        if (card.bottom > listBounds().top && card.top < listBounds().bottom) {
                            GL11.glPushAttrib(GL11.GL_SCISSOR_BIT);
                            try {
                                clip(layout, card.intersection(listBounds()));
                                drawCard(card, index, modules[index], x, y);
                            } finally {
                                GL11.glPopAttrib();
                            }
                        }
                        top = card.bottom + 8.0F;
                    }
                    if (visibleCount(modules) == 0) {
                        drawIcon(SEARCH, 367.0F, 187.0F, UiTheme.TEXT_FAINT);
                        SEMIBOLD.drawCenteredString(
                                "No modules found", 373.0F, 211.0F, 15.0F, UiTheme.TEXT);
                        REGULAR.drawCenteredString(
                                "Try a module name or category.",
                                373.0F,
                                239.0F,
                                10.0F,
                                UiTheme.TEXT_MUTED);
                    }
                } finally {
                    GL11.glPopAttrib();
                }
                drawScrollbar(modules);
            }

            rectangle(168.0F, 359.0F, 578.0F, 359.6F, UiTheme.DIVIDER);
            String footer = !bindingMessage.isEmpty()
                    ? bindingMessage
                    : bindingModule >= 0
                    ? "Press a key. Esc cancels. Double-click clears."
                    : !hoveredBindingHint.isEmpty()
                    ? hoveredBindingHint
                    : page == SETTINGS
                    ? "Key binds saved automatically"
                    : "Click keyboard to bind; double-click to clear";
            REGULAR.drawString(footer, 168.0F, 369.0F, 9.0F, UiTheme.TEXT_FAINT);
            String hint = ClickGuiSettings.getKeyName() + " to close";
            REGULAR.drawString(hint, 578.0F - REGULAR.getWidth(hint, 9.0F), 369.0F, 9.0F, UiTheme.TEXT_MUTED);
        } finally {
            GL11.glPopMatrix();
        }

        super.a(mouseX, mouseY, partialTicks);
    }

    private static float approach(float current, float target, float amount) {
        float result = current + (target - current) * amount;
        return Math.abs(target - result) < 0.001F ? target : result;
    }

    protected void a(int mouseX, int mouseY, int mouseButton) {
        if (mouseButton != 0 || closing) {
            return;
        }
        Layout layout = createLayout();
        float x = layout.localX(mouseX);
        float y = layout.localY(mouseY);
        draggingSlider = -1;
        int previousBindingModule = bindingModule;
        long previousBindClickNanos = lastBindClickNanos;
        cancelBinding();

        if (Layout.CLOSE.contains(x, y)) {
            close();
            return;
        }
        for (int index = 0; index < PAGES.length; index++) {
            if (Layout.navRow(index).contains(x, y)) {
                selectPage(index);
                return;
            }
        }
        if (page == SETTINGS) {
            if (Layout.KEYBIND.contains(x, y)) {
                bindingKey = true;
            }
            return;
        }
        searchFocused = page == SEARCH && Layout.SEARCH.contains(x, y);
        if (searchFocused) {
            if (Layout.CLEAR.contains(x, y)) {
                search = "";
                scrollTarget = 0.0F;
                scroll = 0.0F;
            }
            return;
        }
        if (!listBounds().contains(x, y)) {
            return;
        }
        Module[] modules = modules();
        float top = listBounds().top - scroll;
        for (int index = 0; index < modules.length; index++) {
            if (!matches(index, modules[index])) {
                continue;
            }
            Rect card = cardAt(top, index);
            top = card.bottom + 8.0F;
            if (!card.contains(x, y)) {
                continue;
            }
            if (keybindFor(card).contains(x, y)) {
                long now = System.nanoTime();
                long elapsed = now - previousBindClickNanos;
                if (previousBindingModule == index
                        && elapsed >= 0L
                        && elapsed <= DOUBLE_CLICK_NANOS) {
                    boolean changed = modules[index].getKeyCode() != 0;
                    modules[index].setKeyCode(0);
                    saveBindings("bind:" + modules[index].getName(),
                            changed
                                    ? "Keybind for " + modules[index].getName() + " cleared"
                                    : null);
                } else {
                    bindingModule = index;
                    lastBindClickNanos = now;
                }
                return;
            }
            if (expandedModule == index && expansion[index] > 0.99F) {
                for (int slider : slidersFor(index)) {
                    Rect track = sliderTrack(card, index, slider);
                    Rect hitBox = new Rect(
                            track.left, track.top - 13.0F, track.right, track.bottom + 6.0F);
                    if (hitBox.contains(x, y)) {
                        draggingSlider = slider;
                        draggingLeft = track.left;
                        draggingWidth = track.width();
                        updateSlider(slider, x);
                        return;
                    }
                }
            }
            if (toggleFor(card).contains(x, y)) {
                modules[index].toggle();
            } else if (y < card.top + 60.0F) {
                expandedModule = expandedModule == index ? -1 : index;
                if (expandedModule == index) {
                    scrollTarget = scroll + Math.max(0.0F, card.top
                            + expandedHeight(index) - listBounds().bottom);
                }
                clampScroll(modules);
            } else if ((index == MODULE_KILLAURA || index == MODULE_AIM_ASSIST)
                    && expandedModule == index && expansion[index] > 0.99F) {
                TargetMode[] modes = TargetMode.values();
                for (int mode = 0; mode < modes.length; mode++) {
                    if (targetSegment(card, mode).contains(x, y)) {
                        if (index == MODULE_AIM_ASSIST) {
                            manager().getAimAssistModule().setTargetMode(modes[mode]);
                        } else {
                            manager().getKillAuraModule().setTargetMode(modes[mode]);
                        }
                        return;
                    }
                }
                if (index == MODULE_KILLAURA && showTargetRow(card).contains(x, y)) {
                    KillAuraModule killAura = manager().getKillAuraModule();
                    killAura.setShowTarget(!killAura.isShowTarget());
                }
            }
            return;
        }
    }

    private void selectPage(int next) {
        if (page != next) {
            page = next;
            navigation.to(next, 240L, System.nanoTime());
            scrollTarget = 0.0F;
            scroll = 0.0F;
            draggingSlider = -1;
        }
        cancelBinding();
        searchFocused = next == SEARCH;
    }

    @Override
    public void k() {
        super.k();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0 || j == null || closing || page == SETTINGS) {
            return;
        }
        Layout layout = createLayout();
        float x = Mouse.getEventX() * (float) l / j.d;
        float y = m - Mouse.getEventY() * (float) m / j.e - 1.0F;
        scrollAt(layout.localX(x), layout.localY(y), wheel);
    }

    private void scrollAt(float x, float y, int wheel) {
        if (page == SETTINGS || !listBounds().contains(x, y)) {
            return;
        }
        cancelBinding();
        scrollTarget -= Math.signum(wheel) * 38.0F;
        clampScroll(modules());
    }

    protected void a(char typedCharacter, int keyCode) {
        boolean repeat = Keyboard.isCreated() && Keyboard.isRepeatEvent();
        boolean control = Keyboard.isCreated()
                && (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
                || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL));
        // Module binds fire unless the panel is capturing keys, or the key is Escape or Ctrl+F.
        manager().onKeyEvent(
                keyCode,
                true,
                acceptsModuleKeyBinds() && keyCode != Keyboard.KEY_ESCAPE
                        && (!control || keyCode != Keyboard.KEY_F),
                repeat,
                ClickGuiSettings.getKeyCode());
        if (isBindingKey() && repeat) {
            // Held-key repeats never cancel or change a bind.
            return;
        }

        if (bindingModule >= 0) {
            Module module = modules()[bindingModule];
            if (keyCode == Keyboard.KEY_ESCAPE) {
                cancelBinding();
            } else if (keyCode == ClickGuiSettings.getKeyCode()) {
                bindingMessage = "Used by ClickGUI. Choose another key.";
                NotificationCenter.getInstance().error(
                        "That key is used by ClickGUI. Choose another key.");
            } else if (keyCode > 0 && keyCode < 256) {
                boolean changed = module.getKeyCode() != keyCode;
                module.setKeyCode(keyCode);
                cancelBinding();
                saveBindings("bind:" + module.getName(),
                        changed
                                ? "Keybind for " + module.getName() + " changed to "
                                + ClickGuiSettings.getKeyName(keyCode)
                                : null);
            }
            return;
        }
        if (bindingKey) {
            if (keyCode == Keyboard.KEY_ESCAPE) {
                cancelBinding();
                ClickGuiSettings.setKeyCode(ClickGuiSettings.getKeyCode());
            } else if (keyCode > 0 && keyCode < 256) {
                for (Module module : modules()) {
                    if (module.getKeyCode() == keyCode) {
                        bindingMessage = "Used by a module. Choose another key.";
                        NotificationCenter.getInstance().error(
                                "That key is used by " + module.getName()
                                        + ". Choose another key.");
                        return;
                    }
                }
                boolean changed = ClickGuiSettings.getKeyCode() != keyCode;
                ClickGuiSettings.setKeyCode(keyCode);
                cancelBinding();
                saveBindings("bind:ClickGUI",
                        changed
                                ? "ClickGUI keybind changed to "
                                + ClickGuiSettings.getKeyName(keyCode)
                                : null);
            }
            return;
        }

        if (DriftTickTask.onClickGuiKeyEvent(this, keyCode)) {
            return;
        }

        if (keyCode == Keyboard.KEY_ESCAPE) {
            close();
            return;
        }
        if (closing) {
            return;
        }
        if (control && keyCode == Keyboard.KEY_F) {
            selectPage(SEARCH);
            return;
        }
        if (searchFocused && page == SEARCH) {
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
                searchFocused = false;
            } else if (keyCode == Keyboard.KEY_BACK && !search.isEmpty()) {
                search = control ? "" : search.substring(0, search.length() - 1);
                scrollTarget = 0.0F;
                scroll = 0.0F;
            } else if (!control
                    && typedCharacter >= 32
                    && typedCharacter <= 255
                    && typedCharacter != 127
                    && search.length() < 48) {
                search += typedCharacter;
                scrollTarget = 0.0F;
                scroll = 0.0F;
            }
        }
    }

    /** Reports key releases to the tick task before the normal keyboard handling runs. */
    @Override
    public void l() {
        if (!Keyboard.getEventKeyState()) {
            DriftTickTask.onClickGuiKeyReleased(Keyboard.getEventKey());
        }
        super.l();
    }

    private void drawPanel() {
        roundedRectangle(-0.7F, -0.7F, 600.7F, 390.7F, 14.7F, UiTheme.BORDER);
        roundedRectangle(0.0F, 0.0F, Layout.WIDTH, Layout.HEIGHT, UiTheme.PANEL_RADIUS, UiTheme.PANEL);
        roundedRectangle(0.0F, 0.0F, 148.0F, Layout.HEIGHT, UiTheme.PANEL_RADIUS, UiTheme.RAIL);
        rectangle(134.0F, 0.0F, 148.0F, Layout.HEIGHT, UiTheme.RAIL);
        rectangle(148.0F, 16.0F, 148.6F, 374.0F, UiTheme.DIVIDER);
    }

    private void drawSidebar(long now) {
        EXTRABOLD.drawString("FLUO", 20.0F, 24.0F, 24.0F, UiTheme.TEXT);

        for (int index = 0; index < PAGES.length; index++) {
            fill(Layout.navRow(index), 7.0F,
                    UiTheme.mix(UiTheme.RAIL, UiTheme.SURFACE_HOVER, navHover[index]));
        }

        float selectedTop = Layout.navRow(HOME).top + navigation.valueAt(now) * 42.0F;
        fill(new Rect(12.0F, selectedTop, 136.0F, selectedTop + 34.0F), 7.0F, UiTheme.SURFACE_SELECTED);

        for (int index = 0; index < PAGES.length; index++) {
            Rect row = Layout.navRow(index);
            float overlap = Math.max(
                    0.0F, 1.0F - Math.abs(row.top - selectedTop) / 24.0F);
            int color = UiTheme.mix(UiTheme.TEXT_MUTED, UiTheme.ACCENT_INK, overlap);
            drawIcon(index, row.left + 12.0F, row.top + 11.0F, color);
            SEMIBOLD.drawString(PAGES[index], row.left + 35.0F, row.top + 9.0F, 12.0F, color);
        }
    }

    private void drawHeader(Module[] modules) {
        SEMIBOLD.drawString(PAGES[page], 168.0F, 22.0F, 25.0F, UiTheme.TEXT);
        String subtitle = page == HOME
                ? "Every module. In one place."
                : page == SEARCH ? "Find your next move." : "Make yourself at home.";
        REGULAR.drawString(subtitle, 169.0F, 58.0F, 11.0F, UiTheme.TEXT_MUTED);

        fill(Layout.CLOSE, 7.0F, UiTheme.mix(UiTheme.PANEL, UiTheme.SURFACE_HOVER, closeHover));
        drawCross(567.0F, 34.0F, 4.0F, UiTheme.TEXT_MUTED);

        rectangle(168.0F, 84.0F, 578.0F, 84.6F, UiTheme.DIVIDER);
        if (page == HOME) {
            REGULAR.drawString("ALL MODULES", 169.0F, 96.0F, 9.0F, UiTheme.TEXT_FAINT);
            String count = modules.length + " available";
            REGULAR.drawString(
                    count,
                    578.0F - REGULAR.getWidth(count, 9.0F),
                    94.0F,
                    9.0F,
                    UiTheme.TEXT_FAINT);
        }
    }

    private void drawSearch(float x, float y) {
        fill(Layout.SEARCH, 7.0F, searchFocused ? UiTheme.BORDER : UiTheme.SURFACE);
        fill(
                new Rect(
                        Layout.SEARCH.left + 0.8F,
                        Layout.SEARCH.top + 0.8F,
                        Layout.SEARCH.right - 0.8F,
                        Layout.SEARCH.bottom - 0.8F),
                6.0F,
                UiTheme.SURFACE);
        drawIcon(SEARCH, 182.0F, 108.0F, searchFocused ? UiTheme.TEXT : UiTheme.TEXT_FAINT);
        String visibleSearch = search;
        while (REGULAR.getWidth(visibleSearch, 12.0F) > 325.0F && !visibleSearch.isEmpty()) {
            visibleSearch = visibleSearch.substring(1);
        }
        REGULAR.drawString(
                search.isEmpty() ? "Search modules..." : visibleSearch,
                205.0F,
                104.0F,
                12.0F,
                search.isEmpty() ? UiTheme.TEXT_FAINT : UiTheme.TEXT);
        if (searchFocused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            float caret = 205.0F + REGULAR.getWidth(visibleSearch, 12.0F);
            rectangle(caret, 105.0F, caret + 0.8F, 121.0F, UiTheme.TEXT);
        }
        if (!search.isEmpty()) {
            drawCross(563.0F, 113.0F, 3.0F,
                    Layout.CLEAR.contains(x, y) ? UiTheme.TEXT : UiTheme.TEXT_FAINT);
        }
    }

    private void drawSettings() {
        REGULAR.drawString("CONTROLS", 169.0F, 99.0F, 9.0F, UiTheme.TEXT_FAINT);
        fill(new Rect(168.0F, 120.0F, 578.0F, 225.0F), 10.0F, UiTheme.BORDER);
        fill(new Rect(168.7F, 120.7F, 577.3F, 224.3F), 9.3F, UiTheme.SURFACE);
        SEMIBOLD.drawString("ClickGUI keybind", 184.0F, 137.0F, 15.0F, UiTheme.TEXT);
        REGULAR.drawString("Open and close your control panel.", 184.0F, 165.0F, 11.0F, UiTheme.TEXT_MUTED);
        fill(Layout.KEYBIND, 6.0F, UiTheme.mix(UiTheme.TOGGLE_OFF, UiTheme.ACCENT, bindingHover));
        String key = bindingKey ? "Press a key..." : ClickGuiSettings.getKeyName();
        int ink = UiTheme.mix(UiTheme.TEXT, UiTheme.ACCENT_INK, bindingHover);
        SEMIBOLD.drawCenteredString(
                SEMIBOLD.trimToWidth(key, 11.0F, Layout.KEYBIND.width() - 14.0F),
                (Layout.KEYBIND.left + Layout.KEYBIND.right) / 2.0F,
                Layout.KEYBIND.top + 9.0F,
                11.0F,
                ink);
        REGULAR.drawString(
                !bindingMessage.isEmpty()
                        ? bindingMessage
                        : bindingKey
                        ? "Press any key to bind. Escape cancels."
                        : "Select the key to change it. Default: Right Shift.",
                184.0F,
                198.0F,
                9.0F,
                UiTheme.TEXT_FAINT);
    }

    private void drawCard(
            Rect card, int index, Module module, float mouseX, float mouseY) {
        float hover = hoverMotion[index];
        float enabled = enabledMotion[index];
        fill(card, UiTheme.CONTROL_RADIUS, UiTheme.mix(UiTheme.DIVIDER, UiTheme.BORDER, hover));
        fill(
                new Rect(card.left + 0.7F, card.top + 0.7F, card.right - 0.7F, card.bottom - 0.7F),
                7.3F,
                UiTheme.mix(UiTheme.SURFACE, UiTheme.SURFACE_HOVER, hover));

        float left = card.left + 15.0F;
        roundedRectangle(
                card.left,
                card.top + 16.0F,
                card.left + 2.0F,
                card.top + 42.0F,
                1.0F,
                UiTheme.withAlpha(UiTheme.ACCENT, Math.round(enabled * 255.0F)));

        SEMIBOLD.drawString(module.getName(), left, card.top + 9.0F, 14.0F, UiTheme.TEXT);
        float labelX = left + SEMIBOLD.getWidth(module.getName(), 14.0F) + 10.0F;
        REGULAR.drawString(categoryFor(index), labelX, card.top + 13.0F, 9.0F, UiTheme.TEXT_FAINT);

        REGULAR.drawString(
                REGULAR.trimToWidth(descriptionFor(index), 11.0F, card.width() - 28.0F),
                left,
                card.top + 34.0F,
                11.0F,
                UiTheme.TEXT_MUTED);

        Rect keybind = keybindFor(card);
        boolean capturing = bindingModule == index;
        boolean keyHovered = keybind.contains(mouseX, mouseY)
                && listBounds().contains(mouseX, mouseY);
        fill(keybind, 4.0F,
                capturing ? UiTheme.SURFACE_SELECTED : keyHovered ? UiTheme.BORDER : UiTheme.TOGGLE_OFF);
        float keyCenterX = (keybind.left + keybind.right) / 2.0F;
        if (module.getKeyCode() == 0) {
            drawKeyboardIcon(
                    keyCenterX,
                    (keybind.top + keybind.bottom) / 2.0F,
                    capturing ? UiTheme.ACCENT_INK : UiTheme.TEXT_FAINT);
        } else {
            String label = ClickGuiSettings.getCompactKeyName(module.getKeyCode());
            float size = Math.min(9.0F, (keybind.width() - 4.0F) / SEMIBOLD.getWidth(label, 1.0F));
            SEMIBOLD.drawCenteredString(
                    label,
                    keyCenterX,
                    (keybind.top + keybind.bottom - SEMIBOLD.getLineHeight(size)) / 2.0F,
                    size,
                    capturing ? UiTheme.ACCENT_INK : UiTheme.TEXT);
        }
        if (keyHovered) {
            hoveredBindingHint = "Key: "
                    + ClickGuiSettings.getKeyName(module.getKeyCode())
                    + ". Click to bind; double-click to clear.";
        }
        drawToggle(toggleFor(card), enabled, hover);

        float arrowX = card.right - 15.0F;
        float arrowY = card.top + 23.0F;
        float direction = 1.0F - expansion[index] * 2.0F;
        line(UiTheme.TEXT_FAINT,
                arrowX - 3.0F, arrowY - direction,
                arrowX, arrowY + 2.0F * direction,
                arrowX + 3.0F, arrowY - direction);

        if (expansion[index] < 0.001F) {
            return;
        }

        rectangle(
                left,
                card.top + 60.0F,
                card.right - 15.0F,
                card.top + 60.6F,
                UiTheme.DIVIDER);
        if (index == MODULE_KILLAURA || index == MODULE_AIM_ASSIST) {
            drawTargetSettings(card, index, mouseX, mouseY);
        } else if (index == 3 || index == 7) {
            String detail = index == 3
                    ? "Hold Space to keep ascending; release to fall."
                    : "Clone tracks server corrections. Disable to send movement.";
            REGULAR.drawString(
                    REGULAR.trimToWidth(detail, 10.0F, card.width() - 30.0F),
                    left,
                    card.top + 76.0F,
                    10.0F,
                    UiTheme.TEXT_MUTED);
        }
        for (int slider : slidersFor(index)) {
            drawSlider(card, index, slider);
        }
    }

    private static int[] slidersFor(int index) {
        switch (index) {
            case MODULE_SPEED: return new int[] {0};
            case MODULE_FLY: return new int[] {1, 2};
            case MODULE_KILLAURA: return new int[] {3, 4};
            case 4: return new int[] {5, 6, 7};
            case 5: return new int[] {8};
            case MODULE_AIM_ASSIST: return new int[] {AIM_SPEED, AIM_DISTANCE, AIM_ANGLE};
            default: return new int[0];
        }
    }

    private static Rect sliderTrack(Rect card, int moduleIndex, int slider) {
        int[] sliders = slidersFor(moduleIndex);
        int row = 0;
        while (sliders[row] != slider) {
            row++;
        }
        float y = card.top
                + (moduleIndex == MODULE_KILLAURA
                ? 192
                : moduleIndex == MODULE_AIM_ASSIST ? 146 : 92)
                + row * 38;
        return new Rect(card.left + 15.0F, y, card.right - 15.0F, y + 4.0F);
    }

    private static double minimum(int slider) {
        return slider == AIM_SPEED ? 5.0
                : slider == AIM_DISTANCE ? 0.5
                : slider == AIM_ANGLE ? 1.0
                : slider > 2 && slider != 8 ? (slider <= 4 ? 1.0 : 0.0) : 0.05;
    }

    private static double maximum(int slider) {
        return slider == AIM_SPEED ? 90.0
                : slider == AIM_DISTANCE
                ? new DriftGame().getNaturalAttackReach()
                : slider == AIM_ANGLE ? 180.0
                : slider > 2 && slider != 8
                ? slider == 3 ? 20.0 : slider == 4 ? 6.0 : 255.0
                : 2.0;
    }

    private static double sliderValue(int slider) {
        switch (slider) {
            case 0: return manager().getSpeedModule().getSpeed();
            case 1: return manager().getFlyModule().getHorizontalSpeed();
            case 2: return manager().getFlyModule().getVerticalSpeed();
            case 3: return manager().getKillAuraModule().getAttacksPerSecond();
            case 4: return manager().getKillAuraModule().getReach();
            case 8: return manager().getLongJumpModule().getSpeed();
            case AIM_SPEED: return manager().getAimAssistModule().getSpeed();
            case AIM_DISTANCE:
                return manager().getAimAssistModule().getEffectiveDistance(new DriftGame());
            case AIM_ANGLE: return manager().getAimAssistModule().getMaxAngle();
            default:
                int shift = (7 - slider) * 8;
                return (manager().getEspModule().getColor() >> shift) & 0xFF;
        }
    }

    private void updateSlider(int slider, float x) {
        double fraction = Math.max(0.0F, Math.min(1.0F, (x - draggingLeft) / draggingWidth));
        double value = minimum(slider) + fraction * (maximum(slider) - minimum(slider));
        value = Math.round(value * 100.0) / 100.0;
        switch (slider) {
            case 0: manager().getSpeedModule().setSpeed(value); break;
            case 1: manager().getFlyModule().setHorizontalSpeed(value); break;
            case 2: manager().getFlyModule().setVerticalSpeed(value); break;
            case 3:
                manager().getKillAuraModule().setAttacksPerSecond((int) Math.round(value));
                break;
            case 4: manager().getKillAuraModule().setReach(value); break;
            case 8: manager().getLongJumpModule().setSpeed(value); break;
            case AIM_SPEED: manager().getAimAssistModule().setSpeed(value); break;
            case AIM_DISTANCE: manager().getAimAssistModule().setDistance(value); break;
            case AIM_ANGLE: manager().getAimAssistModule().setMaxAngle(value); break;
            default:
                int shift = (7 - slider) * 8;
                int mask = 0xFF << shift;
                manager().getEspModule().setColor(
                        (manager().getEspModule().getColor() & ~mask)
                                | ((int) Math.round(value) << shift));
        }
    }

    private void drawSlider(Rect card, int moduleIndex, int slider) {
        String[] labels = {
            "Speed", "Horizontal speed", "Vertical speed", "Attacks / second",
            "Reach (blocks)", "Red", "Green", "Blue",
            "Straight-line speed", "Speed (degrees / second)",
            "Distance (blocks)", "Max Angle (degrees from crosshair)"
        };
        Rect track = sliderTrack(card, moduleIndex, slider);
        double value = sliderValue(slider);
        String formatted = slider == 3 || (slider >= 5 && slider <= 7)
                ? Integer.toString((int) value)
                : String.format(Locale.ROOT, "%.2f", value);
        REGULAR.drawString(labels[slider], track.left, track.top - 15.0F, 10.0F, UiTheme.TEXT_MUTED);
        REGULAR.drawString(
                formatted,
                track.right - REGULAR.getWidth(formatted, 10.0F),
                track.top - 15.0F,
                10.0F,
                UiTheme.TEXT);
        fill(track, 2.0F, UiTheme.TOGGLE_OFF);
        float end = track.left
                + (float) ((value - minimum(slider))
                / (maximum(slider) - minimum(slider))) * track.width();
        roundedRectangle(track.left, track.top, end, track.bottom, 2.0F, UiTheme.ACCENT);
        roundedRectangle(end - 3.0F, track.top - 3.0F, end + 3.0F, track.bottom + 3.0F,
                3.0F, UiTheme.ACCENT);
    }

    private void drawTargetSettings(Rect card, int moduleIndex, float mouseX, float mouseY) {
        KillAuraModule killAura = manager().getKillAuraModule();
        boolean aimAssist = moduleIndex == MODULE_AIM_ASSIST;
        TargetMode selectedMode = aimAssist
                ? manager().getAimAssistModule().getTargetMode()
                : killAura.getTargetMode();
        REGULAR.drawString("Target type", card.left + 13.0F, card.top + 72.0F, 10.0F,
                UiTheme.TEXT_MUTED);
        TargetMode[] modes = TargetMode.values();
        for (int index = 0; index < modes.length; index++) {
            Rect segment = targetSegment(card, index);
            boolean selected = selectedMode == modes[index];
            fill(segment, 5.0F,
                    selected ? UiTheme.SURFACE_SELECTED
                            : segment.contains(mouseX, mouseY) ? UiTheme.BORDER : UiTheme.RAIL);
            String label = modes[index] == TargetMode.PLAYERS ? "Players"
                    : modes[index] == TargetMode.MOBS
                    ? aimAssist ? "NPCs" : "Mobs" : "Both";
            REGULAR.drawCenteredString(
                    label,
                    (segment.left + segment.right) * 0.5F,
                    segment.top + 6.0F,
                    10.0F,
                    selected ? UiTheme.ACCENT_INK : UiTheme.TEXT_MUTED);
        }
        if (aimAssist) {
            return;
        }
        Rect row = showTargetRow(card);
        REGULAR.drawString("Show target", row.left, row.top + 4.0F, 11.0F, UiTheme.TEXT);
        String name = killAura.getCurrentTargetName();
        REGULAR.drawString(
                REGULAR.trimToWidth(
                        name == null ? "Highlight the current target" : "Target: " + name,
                        9.0F,
                        row.width() - 60.0F),
                row.left,
                row.top + 23.0F,
                9.0F,
                UiTheme.TEXT_FAINT);
        drawToggle(
                new Rect(row.right - 30.0F, row.top + 10.0F, row.right, row.top + 26.0F),
                showTargetMotion,
                row.contains(mouseX, mouseY) ? 1.0F : 0.0F);
    }

    private void drawScrollbar(Module[] modules) {
        float maximum = maxScroll(modules, false);
        if (maximum <= 0.0F) {
            return;
        }
        Rect list = listBounds();
        float height = list.height();
        float thumb = Math.max(28.0F, height * height / (height + maximum));
        float top = list.top + (height - thumb) * scroll / maximum;
        roundedRectangle(584.0F, list.top, 586.0F, list.bottom, 1.0F, UiTheme.DIVIDER);
        roundedRectangle(584.0F, top, 586.0F, top + thumb, 1.0F, UiTheme.TEXT_FAINT);
    }

    private static void drawToggle(Rect bounds, float enabled, float hovered) {
        int off = UiTheme.mix(UiTheme.TOGGLE_OFF, UiTheme.TEXT_FAINT, hovered * 0.4F);
        fill(bounds, bounds.height() * 0.5F, UiTheme.mix(off, UiTheme.ACCENT, enabled));
        float diameter = bounds.height() - 4.0F;
        float left = bounds.left + 2.0F + (bounds.width() - diameter - 4.0F) * enabled;
        roundedRectangle(
                left,
                bounds.top + 2.0F,
                left + diameter,
                bounds.bottom - 2.0F,
                diameter * 0.5F,
                UiTheme.mix(UiTheme.ACCENT, UiTheme.ACCENT_INK, enabled));
    }

    private Layout createLayout() {
        return new Layout(l, m, visibility.valueAt(System.nanoTime()));
    }

    private void clip(Layout layout, Rect bounds) {
        int width = j == null ? l : j.d;
        int height = j == null ? m : j.e;
        float scaleX = width / (float) Math.max(1, l);
        float scaleY = height / (float) Math.max(1, m);
        int left = Math.max(0, (int) Math.floor((layout.left + bounds.left * layout.scale) * scaleX));
        int right = Math.min(width,
                (int) Math.ceil((layout.left + bounds.right * layout.scale) * scaleX));
        int top = Math.max(0, (int) Math.floor((layout.top + bounds.top * layout.scale) * scaleY));
        int bottom = Math.min(height,
                (int) Math.ceil((layout.top + bounds.bottom * layout.scale) * scaleY));
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(left, height - bottom, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    private boolean matches(int index, Module module) {
        if (page == SETTINGS) {
            return false;
        }
        if (page == HOME) {
            return true;
        }
        String terms = module.getName() + " " + categoryFor(index) + " " + descriptionFor(index);
        return terms.toLowerCase(Locale.ROOT)
                .contains(search.trim().toLowerCase(Locale.ROOT));
    }

    private int visibleCount(Module[] modules) {
        int count = 0;
        for (int index = 0; index < modules.length; index++) {
            if (matches(index, modules[index])) {
                count++;
            }
        }
        return count;
    }

    private Rect listBounds() {
        return page == SEARCH ? Layout.SEARCH_LIST : Layout.LIST;
    }

    private float maxScroll(Module[] modules, boolean target) {
        float height = 0.0F;
        for (int index = 0; index < modules.length; index++) {
            if (matches(index, modules[index])) {
                height += (target
                        ? expandedModule == index ? expandedHeight(index) : 60.0F
                        : cardAt(0.0F, index).height()) + 8.0F;
            }
        }
        return Math.max(0.0F, height - 8.0F - listBounds().height());
    }

    private void clampScroll(Module[] modules) {
        scrollTarget = Math.max(0.0F, Math.min(scrollTarget, maxScroll(modules, true)));
    }

    private Rect cardAt(float top, int index) {
        float height = 60.0F
                + (expandedHeight(index) - 60.0F) * expansion[index];
        return new Rect(Layout.LIST.left, top, Layout.LIST.right, top + height);
    }

    private static float expandedHeight(int index) {
        return index == MODULE_KILLAURA || index == MODULE_AIM_ASSIST
                ? 244.0F : index == 4 ? 188.0F : index == MODULE_FLY ? 150.0F : 112.0F;
    }

    private static Rect toggleFor(Rect card) {
        return new Rect(
                card.right - 64.0F, card.top + 15.0F, card.right - 34.0F, card.top + 31.0F);
    }

    private static Rect keybindFor(Rect card) {
        Rect toggle = toggleFor(card);
        return new Rect(toggle.left - 38.0F, toggle.top, toggle.left - 12.0F, toggle.bottom);
    }

    private static void drawKeyboardIcon(float x, float y, int color) {
        line(color,
                x - 7.0F, y - 4.0F,
                x + 7.0F, y - 4.0F,
                x + 7.0F, y + 4.0F,
                x - 7.0F, y + 4.0F,
                x - 7.0F, y - 4.0F);
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 4; column++) {
                float left = x - 5.0F + column * 3;
                float top = y - 2.5F + row * 2;
                rectangle(left, top, left + 1.0F, top + 1.0F, color);
            }
        }
        rectangle(x - 3.0F, y + 1.5F, x + 3.0F, y + 2.5F, color);
    }

    private static Rect targetSegment(Rect card, int index) {
        float width = (card.width() - 38.0F) / 3.0F;
        float left = card.left + 13.0F + index * (width + 6.0F);
        return new Rect(left, card.top + 92.0F, left + width, card.top + 118.0F);
    }

    private static Rect showTargetRow(Rect card) {
        return new Rect(
                card.left + 13.0F, card.top + 127.0F, card.right - 13.0F, card.top + 165.0F);
    }

    private static String categoryFor(int index) {
        return index == MODULE_KILLAURA || index == MODULE_AIM_ASSIST
                ? "Combat"
                : index == 4 ? "Render" : "Movement";
    }

    private static String descriptionFor(int index) {
        if (index == MODULE_SPEED) {
            return "A little more pace. The same familiar controls.";
        }
        if (index == MODULE_FLY) {
            return "Take to the air and move freely.";
        }
        if (index == 3) {
            return "Hold Space to ascend, even in midair.";
        }
        if (index == 4) {
            return "Custom-colored boxes around other players.";
        }
        if (index == 5) {
            return "Lock heading and coast through the air. Keys ignored.";
        }
        if (index == MODULE_AIM_ASSIST) {
            return "Gently guide aim toward nearby targets. Weapon required.";
        }
        if (index == 7) {
            return "Hold outgoing movement while you move locally.";
        }
        return "Automatically attack nearby valid targets.";
    }

    private static ModuleManager manager() {
        return DriftClient.getInstance().getModuleManager();
    }

    private static Module[] modules() {
        return manager().getModules().toArray(new Module[0]);
    }

    private static void drawIcon(int icon, float x, float y, int color) {
        if (icon == HOME) {
            for (int row = 0; row < 2; row++) {
                for (int column = 0; column < 2; column++) {
                    float left = x + column * 7;
                    float top = y + row * 7;
                    roundedRectangle(left, top, left + 4.0F, top + 4.0F, 1.0F, color);
                }
            }
        } else if (icon == SETTINGS) {
            for (int i = 0; i < 3; i++) {
                float rowY = y + 1.0F + i * 5;
                float knob = x + (i == 1 ? 8 : 4);
                line(color, x, rowY, x + 12.0F, rowY);
                roundedRectangle(knob - 1.0F, rowY - 2.0F, knob + 1.0F, rowY + 2.0F, 1.0F, color);
            }
        } else {
            float[] circle = new float[34];
            for (int index = 0; index <= 16; index++) {
                double angle = Math.PI * 2.0 * index / 16.0;
                circle[index * 2] = x + 5.0F + (float) Math.cos(angle) * 4.5F;
                circle[index * 2 + 1] = y + 4.0F + (float) Math.sin(angle) * 4.5F;
            }
            line(color, circle);
            line(color, x + 8.5F, y + 7.5F, x + 12.0F, y + 11.0F);
        }
    }

    private static void drawCross(float x, float y, float radius, int color) {
        line(color, x - radius, y - radius, x + radius, y + radius);
        line(color, x + radius, y - radius, x - radius, y + radius);
    }

    private static void line(int color, float... points) {
        beginShape(color);
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glLineWidth(1.4F);
        GL11.glBegin(GL11.GL_LINE_STRIP);
        for (int index = 0; index < points.length; index += 2) {
            GL11.glVertex2f(points[index], points[index + 1]);
        }
        GL11.glEnd();
        GL11.glPopAttrib();
    }

    private static void fill(Rect rect, float radius, int color) {
        roundedRectangle(rect.left, rect.top, rect.right, rect.bottom, radius, color);
    }

    private static void beginShape(int color) {
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(
                ((color >>> 16) & 0xFF) / 255.0F,
                ((color >>> 8) & 0xFF) / 255.0F,
                (color & 0xFF) / 255.0F,
                ((color >>> 24) & 0xFF) / 255.0F);
    }

    private static void rectangle(
            float left, float top, float right, float bottom, int color) {
        beginShape(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(left, top);
        GL11.glVertex2f(left, bottom);
        GL11.glVertex2f(right, bottom);
        GL11.glVertex2f(right, top);
        GL11.glEnd();
        GL11.glPopAttrib();
    }

    private static void roundedRectangle(
            float left, float top, float right, float bottom, float radius, int color) {
        float r = Math.min(radius, Math.min(right - left, bottom - top) * 0.5F);
        beginShape(color);
        GL11.glBegin(GL11.GL_POLYGON);
        appendArc(right - r, top + r, r, -90, 0);
        appendArc(right - r, bottom - r, r, 0, 90);
        appendArc(left + r, bottom - r, r, 90, 180);
        appendArc(left + r, top + r, r, 180, 270);
        GL11.glEnd();
        GL11.glPopAttrib();
    }

    private static void appendArc(
            float centerX, float centerY, float radius, int start, int end) {
        for (int degrees = start; degrees <= end; degrees += 9) {
            double angle = Math.toRadians(degrees);
            GL11.glVertex2d(
                    centerX + Math.cos(angle) * radius,
                    centerY + Math.sin(angle) * radius);
        }
    }

    private static final class Layout {
        private static final float WIDTH = 600.0F;
        private static final float HEIGHT = 390.0F;
        private static final Rect SEARCH = new Rect(168.0F, 96.0F, 578.0F, 132.0F);
        private static final Rect CLEAR = new Rect(548.0F, 96.0F, 578.0F, 132.0F);
        private static final Rect CLOSE = new Rect(553.0F, 20.0F, 581.0F, 48.0F);
        private static final Rect LIST = new Rect(168.0F, 116.0F, 578.0F, 347.0F);
        private static final Rect SEARCH_LIST = new Rect(168.0F, 144.0F, 578.0F, 347.0F);
        private static final Rect KEYBIND = new Rect(444.0F, 132.0F, 564.0F, 166.0F);

        private final float left;
        private final float top;
        private final float scale;

        private Layout(int screenWidth, int screenHeight, float visible) {
            scale = 0.75F * Math.min(
                    1.0F,
                    Math.min(
                            Math.max(1, screenWidth) * 0.76F / WIDTH,
                            Math.max(1, screenHeight) * 0.78F / HEIGHT));
            left = (screenWidth - WIDTH * scale) * 0.5F;
            float centered = (screenHeight - HEIGHT * scale) * 0.5F;
            top = centered + (screenHeight + 24.0F * scale - centered) * (1.0F - visible);
        }

        private float localX(float screenX) {
            return (screenX - left) / scale;
        }

        private float localY(float screenY) {
            return (screenY - top) / scale;
        }

        private static Rect navRow(int index) {
            float top = 112 + index * 42;
            return new Rect(12.0F, top, 136.0F, top + 34.0F);
        }
    }

    private static final class Rect {
        private final float left;
        private final float top;
        private final float right;
        private final float bottom;

        private Rect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        private float width() {
            return right - left;
        }

        private float height() {
            return bottom - top;
        }

        private Rect intersection(Rect other) {
            return new Rect(
                    Math.max(left, other.left),
                    Math.max(top, other.top),
                    Math.min(right, other.right),
                    Math.min(bottom, other.bottom));
        }

        private boolean contains(float x, float y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }
}
