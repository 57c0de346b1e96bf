package main;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Camera;
import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.ImageLoader;
import unnamed.KeyInput;
import unnamed.MapLoader;
import unnamed.TextRenderer;

/**
 * 主游戏画布类，管理游戏场景、地图、战斗等核心逻辑
 */
public final class GameScreen extends GameCanvas implements Drawable {

    /** 对话框状态实例 */
    public static DialogState dialog = new DialogState();

    /** 地图加载器实例 */
    public static MapLoader mapLoader = new MapLoader();

    /** 战场实例 */
    public static BattleField battleField = new BattleField();

    /** 选择框实例 */
    public static ChoiceBox choiceBox = new ChoiceBox();

    /** 动画图像数组 */
    public static Image[] animImages;

    private Image hudImage;
    private Image bgImage;
    private Image titleImage;
    private Image footerImage;
    private Image cursorIcon;

    /** 天空背景图像 */
    static Image skyImage;

    /** 扫描线图像2 */
    static Image lineImage2;

    /** 面板图像数组 */
    static Image[] panelImages = new Image[5];

    static Image backdropImage;

    static Image frameImage2;

    static Image frameImage3;

    static Image iconImage;

    static Image[] artOfWarIcons = new Image[3];

    static Image[] gateImages = new Image[3];

    /** 背景图像数组 */
    private static Image[] backgroundImages = new Image[5];

    private int gold;

    /** 商品ID数组 */
    private short[] itemIds;

    /** 数量 */
    private short quantity;

    /** 可购买的装备ID数组 */
    private short[] activeItems;

    /** 当前场景图像数组 */
    private Image[] stageImages;

    /** 当前场景编号 */
    private static int currentStage = 0;

    /** 过渡状态 */
    static int transitionState = 0;

    private static int scrollMove = 0;

    /** 上下黑边展开的距离 */
    private static int scrollTimes = 0;

    /** 当前选中的地图节点 */
    static int index;

    /** 地图关卡索引数组 */
    private int[] itemIds2;

    static byte[] keyBuffer = new byte[13];

    /** 地图坐标数组 */
    private int[] levelPositions;

    /** 闪烁帧 */
    private int blinkFrame;

    static boolean hasMessage = false;

    private static String[] messages = new String[10];

    private boolean actionPending;

    private boolean busy;

    private int cursorRow;

    /** 天空背景动画帧 */
    private int skyFrame;

    /**
     * 处理商店确认操作
     * @param actionIndex 动作索引（0:购买道具，1:出售道具，2:购买装备，3:出售装备）
     */
    private void handleShopAction(int actionIndex) {
        switch (actionIndex) {
            case 0:
                if (GameCanvas.messageShown) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 100;
                    }
                    return;
                }
                switch (choiceBox.ask("\u041a\u0443\u043f\u0438\u0442\u044c?", "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        int cost = Economy.buyPrice(this.itemIds[choiceBox.getSelected()]) * this.quantity;
                        if (Economy.canAfford(cost)) {
                            Economy.spendGold(cost);
                            Economy.addItem(this.itemIds[choiceBox.getSelected()], this.quantity);
                            ChoiceBox.showMessage(new StringBuffer("\u041a\u0443\u043f\u0438\u0442\u044c").append(Economy.getName(this.itemIds[choiceBox.getSelected()])).append("x").append(this.quantity).toString());
                        } else {
                            ChoiceBox.showMessage("\u041e\u0448\u0438\u0431\u043a\u0430, \u043d\u0435\u0442 \u0437\u043e\u043b\u043e\u0442\u0430.");
                        }
                        this.quantity = 1;
                        return;
                    case 2:
                        this.gold /= 100;
                        this.quantity = 1;
                        TextRenderer.reset(false);
                        return;
                    default:
                        return;
                }
            case 1:
                if (GameCanvas.messageShown) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 100;
                    }
                    return;
                }
                switch (choiceBox.ask("\u041f\u0440\u043e\u0434\u0430\u0442\u044c?", "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        int sellPrice = Economy.sellPrice(Economy.getOwnedId(1, choiceBox.getSelected())) * this.quantity;
                        if (sellPrice > 0) {
                            Economy.earnGold(sellPrice);
                            Economy.removeItem(Economy.getOwnedId(1, choiceBox.getSelected()), this.quantity);
                            choiceBox.refresh();
                            ChoiceBox.showMessage(new StringBuffer("\u041f\u043e\u043a\u0443\u043f\u043a\u0430").append(sellPrice).append("\u0417\u043e\u043b\u043e\u0442\u044b\u0435 \u043c\u043e\u043d\u0435\u0442\u044b").toString());
                        } else {
                            ChoiceBox.showMessage("\u041d\u0435 \u043c\u043e\u0436\u0435\u0442\u044c \u0431\u044b\u0442\u044c \u043f\u0440\u043e\u0434\u0430\u043d.");
                        }
                        this.quantity = 1;
                        return;
                    case 2:
                        this.gold /= 100;
                        this.quantity = 1;
                        TextRenderer.reset(false);
                        return;
                    default:
                        return;
                }
            case 2:
                if (GameCanvas.messageShown) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 10;
                    }
                    return;
                }
                switch (choiceBox.ask(new StringBuffer("\u041f\u043e\u043a\u0443\u043f\u0430\u0442\u044c").append(Economy.getName(this.activeItems[choiceBox.getSelected()])).append("\uff1f").toString(), "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        int purchaseCost = Economy.buyPrice(this.activeItems[choiceBox.getSelected()]);
                        if (Economy.canAfford(purchaseCost)) {
                            Economy.spendGold(purchaseCost);
                            Economy.addEquipment(this.activeItems[choiceBox.getSelected()]);
                            ChoiceBox.showMessage(new StringBuffer("\u041a\u0443\u043f\u0438\u0442\u044c").append(Economy.getName(this.activeItems[choiceBox.getSelected()])).append("\u3002").toString());
                        } else {
                            ChoiceBox.showMessage("\u041e\u0448\u0438\u0431\u043a\u0430, \u043d\u0435\u0442 \u0437\u043e\u043b\u043e\u0442\u0430.");
                        }
                        return;
                    case 2:
                        this.gold /= 10;
                        TextRenderer.reset(false);
                        return;
                    default:
                        return;
                }
            case 3:
                if (GameCanvas.messageShown) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 10;
                    }
                    return;
                }
                int sellPriceItem = Economy.sellPrice(Economy.getOwnedId(0, choiceBox.getSelected()));
                switch (choiceBox.ask(new StringBuffer(String.valueOf(sellPriceItem)).append("\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0437\u043e\u043b\u043e\u0442\u043e").append(Economy.getName(Economy.getOwnedId(0, choiceBox.getSelected()))).append("\uff1f").toString(), "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        if (sellPriceItem > 0) {
                            if (Economy.sellEquipment(choiceBox.getSelected())) {
                                Economy.earnGold(sellPriceItem);
                                choiceBox.refresh();
                                ChoiceBox.showMessage(new StringBuffer("\u041f\u043e\u043a\u0443\u043f\u043a\u0430").append(sellPriceItem).append("\u0417\u043e\u043b\u043e\u0442\u044b\u0435 \u043c\u043e\u043d\u0435\u0442\u044b").toString());
                            } else {
                                ChoiceBox.showMessage("\u041d\u0435 \u0434\u043b\u044f \u043f\u0440\u043e\u0434\u0430\u0436\u0438.");
                            }
                        } else {
                            ChoiceBox.showMessage("\u041d\u0435 \u043c\u043e\u0436\u0435\u0442\u044c \u0431\u044b\u0442\u044c \u043f\u0440\u043e\u0434\u0430\u043d.");
                        }
                        this.quantity = 1;
                        return;
                    case 2:
                        this.gold /= 10;
                        this.quantity = 1;
                        TextRenderer.reset(false);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * 确认升级操作
     */
    private void confirmUpgrade() {
        drawQuantityPanel(1);
        if (GameCanvas.messageShown) {
            if (ChoiceBox.updateMessage(240, 1)) {
                this.gold /= 100;
            }
            return;
        }
        switch (choiceBox.ask(new StringBuffer("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435").append(Economy.getName(Economy.getOwnedId(0, choiceBox.getSelected()))).append("\uff1f").toString(), "\u0414\u0430", "\u041d\u0435\u0442")) {
            case 1:
                int upgradeLevel = Economy.getOwnedLevel(0, choiceBox.getSelected());
                int upgradeCost = Economy.upgradeCost(upgradeLevel);
                if (Economy.canAfford(upgradeCost)) {
                    Economy.spendGold(upgradeCost);
                    Economy.upgradeEquipment(choiceBox.getSelected());
                    ChoiceBox.showMessage("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e.");
                } else {
                    ChoiceBox.showMessage("\u041e\u0448\u0438\u0431\u043a\u0430, \u043c\u0430\u043b\u043e \u0437\u043e\u043b\u043e\u0442\u0430.");
                }
                return;
            case 2:
                this.gold /= 100;
                TextRenderer.reset(false);
                return;
            default:
                return;
        }
    }

    /**
     * 绘制升级面板
     */
    private void drawUpgradePanel() {
        DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
        DrawUtil.drawImage(graphics, panelImages[1], 23, 51);
        DrawUtil.drawClip(graphics, panelImages[1], 23, 141, 198, 95, 0, 5);
        graphics.setColor(16577514);
        graphics.fillRect(31, 56, 182, 90);
        graphics.fillRect(31, 146, 182, 85);
        DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
        DrawUtil.drawNumber(graphics, cursorIcon, Economy.money, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
        drawArrows(true, true);
        DrawUtil.drawClip(graphics, titleImage, 240 - titleImage.getWidth() >> 1, 3, 36, 18, 0, 231);
        TextRenderer.drawWrapped(graphics, new StringBuffer("\u0423\u0440\u043e\u0432\u0435\u043d\u044c").append(Economy.statAtLevel(Economy.getOwnedId(0, choiceBox.getSelected()), Economy.getOwnedLevel(0, choiceBox.getSelected()))).append("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c").append(Economy.statAtLevel(Economy.getOwnedId(0, choiceBox.getSelected()), Economy.getOwnedLevel(0, choiceBox.getSelected()) + 1)).append("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435:").append(Economy.upgradeCost(Economy.getOwnedLevel(0, choiceBox.getSelected()))).append("\u0417\u043e\u043b\u043e\u0442\u043e").toString(), 0, 31, 56, 182, 180);
        if (isKeyHeld(49184)) {
            if (!TextRenderer.isPageComplete()) {
                TextRenderer.completePage();
            } else if (!TextRenderer.hasNextPage()) {
                TextRenderer.reset(false);
                this.gold *= 10;
            }
        } else if (isKeyHeld(65536)) {
            TextRenderer.reset(false);
            this.gold /= 10;
        }
    }

    /**
     * 加载场景并初始化相应的战斗数据
     * @param sceneId 场景ID
     */
    public final void loadScene(int sceneId) {
        unloadResources(false);
        switch (sceneId) {
            case 1:
            case 6:
                this.stageImages[0] = ImageLoader.load("/CG/0.png");
                break;
            case 2:
                this.stageImages[0] = ImageLoader.load("/CG/bk1.png");
                this.stageImages[1] = ImageLoader.load("/h_image/head1.png");
                this.stageImages[2] = ImageLoader.load("/CG/name.png");
                break;
            case 3:
                GameCanvas.levelId = 604;
                Cleanup.prepare(604);
                this.stageImages[0] = ImageLoader.load("/m_image/level6_tile.png");
                skyImage = ImageLoader.load("/m_image/sky.png");
                lineImage2 = ImageLoader.load("/m_image/line.png");
                int i = 95;
                while (i <= 103) {
                    if (animImages[i] == null) {
                        animImages[i] = ImageLoader.load(new StringBuffer("/b_s_image/battleActor").append(i - 95).append(".png").toString());
                    }
                    i++;
                }
                if (animImages[104] == null) {
                    animImages[104] = ImageLoader.load("/b_s_image/battleActor104.png");
                }
                battleField.setup();
                Cleanup.start(GameCanvas.levelId);
                Cleanup.update();
                Camera.frozen = false;
                break;
            case 4:
                this.stageImages[0] = ImageLoader.load("/CG/bk2.png");
                this.stageImages[1] = ImageLoader.load("/h_image/head3.png");
                this.stageImages[2] = ImageLoader.load("/CG/name.png");
                break;
            case 5:
                GameCanvas.levelId = 605;
                Cleanup.prepare(605);
                this.stageImages[0] = ImageLoader.load("/m_image/level6_tile.png");
                skyImage = ImageLoader.load("/m_image/sky.png");
                lineImage2 = ImageLoader.load("/m_image/line.png");
                int j = 95;
                while (j <= 103) {
                    if (animImages[j] == null) {
                        animImages[j] = ImageLoader.load(new StringBuffer("/b_s_image/battleActor").append(j - 95).append(".png").toString());
                    }
                    j++;
                }
                if (animImages[104] == null) {
                    animImages[104] = ImageLoader.load("/b_s_image/battleActor104.png");
                }
                battleField.setup();
                Cleanup.start(GameCanvas.levelId);
                Cleanup.update();
                Camera.frozen = false;
                break;
        }
        currentStage = sceneId;
        GameCanvas.gameState = 4;
    }

    /**
     * 释放当前场景的所有图像资源
     */
    private void releaseImages() {
        for (int i = 0; i < stageImages.length; i++) {
            stageImages[i] = null;
            System.gc();
        }
        scrollMove = 0;
        scrollTimes = 0;
        transitionState = 0;
        currentStage = 0;
        Cleanup.update();
    }

    /**
     * 显示继续提示，按键后结束当前场景
     */
    private void proceed() {
        TextRenderer.drawSoftKeys(graphics, null, "\u041f\u0435\u0440\u0435\u0439\u0442\u0438");
        if (isKeyHeld(65536)) {
            Cleanup.finish();
            releaseImages();
            restart();
        }
    }

    /**
     * 更新场景过渡动画
     */
    private void updateTransition() {
        switch (transitionState) {
            case 0:
                DrawUtil.fillScreen(graphics, 10141305);
                DrawUtil.drawClip(graphics, skyImage, 0, 32, 240, 106, 0, (skyFrame / 3) * 106);
                DrawUtil.drawClip(graphics, lineImage2, 122, 49, 7, 71, ((skyFrame % 4) / 2) * 7, 0);
                skyFrame++;
                skyFrame %= 9;
                DrawUtil.drawImage(graphics, stageImages[0], 0, 32);
                battleField.draw();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 160 - scrollTimes);
                graphics.fillRect(0, 160 + scrollTimes, 240, 160 - scrollTimes);
                if (160 - scrollTimes <= 40) {
                    transitionState = 1;
                    return;
                } else {
                    scrollTimes += 20;
                    return;
                }
            case 1:
                Cleanup.update();
                battleField.update(true);
                DrawUtil.fillScreen(graphics, 10141305);
                DrawUtil.drawClip(graphics, skyImage, 0, 32, 240, 106, 0, (skyFrame / 3) * 106);
                DrawUtil.drawClip(graphics, lineImage2, 122, 49, 7, 71, ((skyFrame % 4) / 2) * 7, 0);
                skyFrame++;
                skyFrame %= 9;
                DrawUtil.drawImage(graphics, stageImages[0], 0, 32);
                battleField.draw();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 160 - scrollTimes);
                graphics.fillRect(0, 160 + scrollTimes, 240, 160 - scrollTimes);
                return;
            case 2:
                DrawUtil.fillScreen(graphics, 10141305);
                DrawUtil.drawClip(graphics, skyImage, 0, 32, 240, 106, 0, (skyFrame / 3) * 106);
                DrawUtil.drawClip(graphics, lineImage2, 122, 49, 7, 71, ((skyFrame % 4) / 2) * 7, 0);
                skyFrame++;
                skyFrame %= 9;
                DrawUtil.drawImage(graphics, stageImages[0], 0, 32);
                battleField.draw();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 160 - scrollTimes);
                graphics.fillRect(0, 160 + scrollTimes, 240, 160 - scrollTimes);
                if (scrollTimes <= 0) {
                    transitionState = 3;
                    return;
                } else {
                    scrollTimes -= 20;
                    return;
                }
            case 3:
                DrawUtil.fillScreen(graphics, 0);
                transitionState = 4;
                return;
            case 4:
                scrollTimes = 0;
                transitionState = 0;
                loadScene(currentStage + 1);
                return;
            default:
                return;
        }
    }

    /**
     * 加载地图图像和相关资源，准备地图界面
     */
    public final void loadMapImages() {
        unloadResources(true);
        mapLoader.init();
        try {
            hudImage = Image.createImage("/UI/mapworld.png");
            bgImage = Image.createImage("/UI/selectmap.png");
        } catch (IOException e) {
        }
        Camera.frozen = true;
        GameCanvas.gameState = 19;
    }

    /**
     * 更新地图界面的绘制逻辑
     */
    private void updateMap() {
        DrawUtil.drawImage(graphics, hudImage, 0, 0);
        for (int j = 0; j < keyBuffer.length; j++) {
            if (keyBuffer[j] == 0) {
                DrawUtil.drawClip(graphics, bgImage, levelPositions[j << 1], levelPositions[(j << 1) + 1], 10, 11, 64, 22);
            } else if (keyBuffer[j] > 0) {
                switch (keyBuffer[j]) {
                    case 3:
                    case 8:
                        DrawUtil.drawClip(graphics, bgImage, levelPositions[j << 1] - 5, levelPositions[(j << 1) + 1] - 5, 21, 21, 0, 22);
                        break;
                    case 4:
                    case 7:
                        DrawUtil.drawClip(graphics, bgImage, levelPositions[j << 1] - 5, levelPositions[(j << 1) + 1] - 5, 21, 21, 21, 22);
                        break;
                    case 5:
                    case 6:
                        DrawUtil.drawClip(graphics, bgImage, levelPositions[j << 1] - 5, levelPositions[(j << 1) + 1] - 5, 21, 21, 42, 22);
                        break;
                }
                if (keyBuffer[j] > 1 && keyBuffer[j] <= 9) {
                    keyBuffer[j]--;
                    if (keyBuffer[j] == 1) {
                        keyBuffer[j] = 0;
                    }
                }
            }
        }
        if (KeyInput.everyFrames(5)) {
            this.blinkFrame++;
        }
        if (this.blinkFrame == 0) {
            DrawUtil.drawClip(graphics, bgImage, levelPositions[index << 1] - 12, levelPositions[(index << 1) + 1] - 12, 34, 35, 103, 3);
        } else {
            DrawUtil.drawClip(graphics, bgImage, levelPositions[index << 1] - 15, levelPositions[(index << 1) + 1] - 15, 40, 41, 140, 0);
        }
        this.blinkFrame %= 2;
        drawArrows(true, false);
        TextRenderer.drawOutlined(graphics, worldNames[index], -1, 282 + (22 - fontHeight >> 1), 16777165, 4923904, 20);
        if (isKeyHeld(49184)) {
            if (keyBuffer[index] != 0) {
                return;
            }
            GameCanvas.levelId = itemIds2[index];
            keyBuffer[index] = 0;
            if (GameCanvas.levelId == 101) {
                GameCanvas.levelMode = 2;
            } else {
                GameCanvas.levelMode = 1;
            }
            GameCanvas.gameState = 2;
            return;
        }
        if (isKeyHeld(5140)) {
            index--;
            if (index < 0) {
                index = keyBuffer.length - 1;
                return;
            }
            return;
        }
        if (isKeyHeld(10560)) {
            index++;
            if (index >= keyBuffer.length) {
                index = 0;
            }
        }
    }

    /**
     * 绘制消息框
     */
    public static void drawMessages() {
        int slot = 0;
        while (slot < messages.length) {
            if (messages[slot] != null) {
                int width = 240;
                int height = 30 + ((fontHeight + 1) * (TextRenderer.wrap(messages[slot], font, width - textMargin).length - 1));
                int top = (320 - height) >> 1;
                int left = 0;
                DrawUtil.drawPanel(graphics, left, top, width, height, 1710104, 6840360);
                DrawUtil.drawPanel(graphics, left + 3, top + 3, width - 6, height - 6, 6840360, 14474437);
                TextRenderer.drawWrapped(graphics, messages[slot], 5459233, 240 - (238 - textMargin) + 4 >> 1, top + 5 + (20 - fontHeight >> 1), width - textMargin, fontHeight * ((height - 6) / fontHeight));
                if (isKeyHeld(49184)) {
                    if (!TextRenderer.isPageComplete()) {
                        TextRenderer.completePage();
                        return;
                    } else if (!TextRenderer.hasNextPage()) {
                        TextRenderer.reset(false);
                        messages[slot] = null;
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            slot++;
        }
        hasMessage = false;
    }

    /**
     * 添加一条消息到消息框
     * @param message 消息内容
     */
    public static void addMessage(String message) {
        int i = 0;
        while (true) {
            if (i < messages.length) {
                if (messages[i] == null) {
                    messages[i] = message;
                    hasMessage = true;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
    }

    /**
     * 设置光标行并标记有待处理的操作
     * @param cursorRow 光标行
     */
    final void drawIcon(int cursorRow) {
        this.busy = false;
        this.cursorRow = cursorRow;
        this.actionPending = true;
    }
}
