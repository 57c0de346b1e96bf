package main;

import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

import unnamed.Camera;
import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.MapLoader;
import unnamed.TextRenderer;

public final class GameScreen extends BaseCanvas implements Drawable {

    public static DialogState dialog = new DialogState();

    public static MapLoader mapLoader = new MapLoader();

    public static BattleField battleField = new BattleField();

    public static ChoiceBox choiceBox = new ChoiceBox();

    public static Image[] animImages;


    private Image titleImage;


    private Image footerImage;

    private Image cursorIcon;


    static Image[] panelImages = new Image[5];

    static Image bottomImage;

    static Image extraImage;

    private static Image pointImage;

    private static Image[] backgroundImages = new Image[5];

    static Image headerImage;

    private static boolean digitsVisible = false;

    private int cursor;

    int choiceIndex = 0;

    private int gold;

    private int menuCode;

    private short[] itemIds;

    private short quantity;

    private short[] activeItems;

    static byte[] keyBuffer = new byte[13];

    private static boolean dirtyFlag;

    private boolean hasSave;

    private static int dialogId;

    // Scene loading, advanced one step per call.
    private void runState() {
        String s;

        if (cursor == 0) {
            mapLoader.stop();
            dialogId = -1;
            hasSave = true;
            dirtyFlag = false;
            Camera.following = false;
            skipUpdate = false;
            digitsVisible = false;
            Economy.selection = 0;
            setDigits(-1, -1);
            TextRenderer.setActive(false);
            BattleField.setKeyState(0, 0);
            DrawUtil.reset();
            if (sceneId == 109)
                cMIDlet.instance.setMode(false);
            cursor++;
            return;
        }

        if (cursor == 1) {
            if (!DrawUtil.isReady(graphics)) {
                cursor++;
            }
            return;
        }

        if (cursor == 2) {
            DrawUtil.clear(graphics, 0);

            if (panelHidden || (sceneId == 602) || (sceneId == 603)) {
                cursor++;
                return;
            } else {
                DrawUtil.drawBox(graphics, 0, 92, 240, 90, 0x1A1818, 0x686028);
                DrawUtil.drawBox(graphics, 1, 93, 238, 88, 0x686028, 0xDCDCC5);
                s = "\u0421\u043e\u0432\u0435\u0442:"; // Совет:
                TextRenderer.drawText(graphics, s, -1, 97, 0xEDFFA4, 0x611700, 20);
                String[] lines = TextRenderer.wrap(GameData.tips[choiceIndex], 240 / font.stringWidth("\u8FDB") - 1);

                for (int i = 0; i < lines.length; i++) {
                    TextRenderer.drawText(graphics, lines[i], -1, 117 + i * 20, 0xE8D75F, 0x534D21, 20);
                }

                s = "\u0417\u0430\u0433\u0440\u0443\u0437\u043A\u0430..."; // Загрузка...
                TextRenderer.drawText(graphics, s, -1, 300, 0xFFFFFF, 0x000000, 20);

                cursor++;

                choiceIndex++;
                choiceIndex %= GameData.tips.length;
                return;
            }
        }

        if (cursor == 3) {
            releaseImages(true);
            Cleanup.loadScene(sceneId);
            Cleanup.loadSceneObjects(sceneId);
            loadLevelImages(sceneId);
            battleField.start();
            cursor++;

            return;
        }

        if (cursor == 4) {
            if (!panelHidden) {
                if (sceneId == 120) {
                    if (Economy.progress == Economy.goal) {
                        Cleanup.startEvent(1201);
                    } else if (Economy.progress > Economy.goal) {
                        Cleanup.startEvent(1202);
                    } else
                        Cleanup.startEvent(1203);
                } else if ((sceneId != 201) || (Economy.flags[99] != 0)) {
                    Cleanup.startEvent(sceneId);
                }

                Cleanup.runEvents();
            }

            cursor++;
            return;
        }

        if (cursor == 5) {
            if (loading) {
                drawDialog();
                return;
            }

            DrawUtil.flush();

            cursor = 8;
            return;
        }

        if (cursor == 8) {
            if (!skipUpdate) {
                Camera.update(cameraX, cameraY, graphics);

                battleField.update();

                updateMenu();

                if (!DrawUtil.isReady(graphics)) {
                    cursor++;
                    return;
                } else
                    return;
            }

            cursor++;
        }

        if (cursor == 9) {
            cursor = 0;

            int id = sceneId;

            if (id == 201) {
                if (Economy.flags[21] == 1 && Economy.getValue(15) == 1) {
                    addMessage("\u0412\u044B\u043F\u043E\u043B\u043D\u0435\u043D\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438."); // Выполнение задачи.
                    addMessage("\u041F\u043E\u043B\u0443\u0447\u0438\u0442\u044C" + Economy.getItemName(57) + " x3"); // Получить ... x3
                    Economy.giveItem(57, 3);
                    Economy.setValue(15, 3);
                }
            } else if (id == 202) {
                if (keyBuffer[8] == 10) {
                    keyBuffer[8] = 9;
                }
                if (Economy.flags[25] == 1 && Economy.getValue(21) == 1) {
                    addMessage("\u0421\u043E\u043F\u0440\u043E\u0432\u043E\u0434\u0438\u0442\u044C \u0434\u0435\u0442\u0435\u0439."); // Сопроводить детей.
                    addMessage("\u041F\u043E\u043B\u0443\u0447\u0438\u0442\u044C" + Economy.getItemName(60) + " x3"); // Получить ... x3
                    Economy.giveItem(60, 3);
                    Economy.setValue(21, 3);
                }
            } else if (id == 204) {
                if (keyBuffer[12] == 10) {
                    keyBuffer[12] = 9;
                }
            } else if (id == 203) {
                if (keyBuffer[10] == 10) {
                    keyBuffer[10] = 9;
                }
            } else if (id == 105 && keyBuffer[4] == 10) {
                keyBuffer[4] = 9;
            }

            if (id / 100 == 2 && Economy.flags[20] == 1 && Economy.getValue(18) == 1) {
                addMessage("\u0417\u0430\u0432\u0435\u0440\u0448\u0435\u043D\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438."); // Завершение задачи.
                addMessage("\u041F\u043E\u043B\u0443\u0447\u0438\u0442\u044C" + Economy.getItemName(58) + " x3"); // Получить ... x3
                Economy.giveItem(58, 3);
                Economy.setValue(18, 3);
            }

            if (id != 603) {
                setKeyState(1);
            }

            resetKeys(3);
            phase = 7;
        }

    }


    public static void setKeyState(int state) {

        if (!soundOn) {
            mapLoader.stop();
            return;
        }

        switch (state) {
            case 0:
                mapLoader.play(GameData.tracks[0], true, 1);
                break;
            case 1:
                int id = sceneId;
                if (id / 100 == 2) {
                    mapLoader.play(GameData.tracks[1], true, 1);
                } else if (id / 100 == 8) {
                    mapLoader.play(GameData.tracks[1], true, 1);
                } else if (id / 100 == 3) {
                    mapLoader.play(GameData.tracks[3], true, 1);
                } else
                    mapLoader.play(GameData.tracks[2], true, 1);
                break;
            case 2:
                mapLoader.play(GameData.tracks[4], true, 1);
                break;
            case 3:
                mapLoader.play(GameData.tracks[5], false, 1);
                break;
            case 4:
                mapLoader.play(GameData.tracks[6], false, 1);
                break;
        }
    }


    public static void clearCaches() {
        mapLoader.stop();
        keyPending = true;
        keyLocked = true;
    }


    public static void clearDirty() {
        keyLocked = false;
    }


    public static void resetKeys(int mode) {
        keyMode = mode;
        keysPrev = 0;
        keysDown = 0;
        keysLatched = 0;
    }


    public static int keyToFlag(int key) {

        if (keyPending) {
            keyPending = false;

            if (soundOn && phase != 9
                    && phase != 2)
                mapLoader.play(mapLoader.track, mapLoader.loop, 1);

            return 0;
        }

        switch (key) {
            case -2:
                return 2304;
            case -1:
                return 1028;
            case -3:
                return 4112;
            case -4:
                return 8256;
            case -5:
                return 16416;
            case -6:
                return 32768;
            case -7:
                return 65536;
        }

        switch (key) {
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            case 48:
                return 1;
            case 35:
                return 524288;
            case 42:
                return 262144;
            default:
                return 0;
        }
    }


    public static boolean isKeyHeld(int key) {
        return ((keysDown & key) != 0);
    }


    static boolean isActionHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 0x4020) != 0;
    }


    static boolean isLeftHeld(boolean current) {
        if (loading || locked) {
            return false;
        }

        int keys = current ? keysDown : keysPrev;
        return (keys & 0x900) != 0;
    }


    static boolean isUpHeld(boolean current) {
        if (loading || locked) {
            return false;
        }

        int keys = current ? keysDown : keysPrev;
        return (keys & 0x404) != 0;
    }


    static boolean isDownHeld(boolean prev) {
        if (loading || locked) {
            return false;
        }

        int keys = keysPrev;
        return (keys & 0x1010) != 0;
    }


    static boolean isRightHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysPrev;
        return (keys & 0x2040) != 0;
    }


    static boolean isBusy(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 0x80) != 0;
    }


    static boolean isKeyOneHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 1) != 0;
    }


    static boolean isKeyZeroHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 0x80000) != 0;
    }


    private void loadAnimations() {
        int count = 152;

        try {
            anims = new Animation[count];

            animImages = new Image[count];

            for (int i = 0; i < count; ++i) {
                DataInputStream in = new DataInputStream(getClass()
                        .getResourceAsStream("/anim/" + i + ".anim"));
                Animation anim = new Animation();
                anims[i] = anim;
                anim.load(in, i);

                in.close();
            }

            System.out.println("LoadAnim:OK");
        } catch (Exception ex) {

            System.out.println("LoadAnim:err");
        }
    }


    private void handleMenuInput(String[] items) {

        drawList(items, menuCode, true, false, 135, 110);

        if (isKeyHeld(49184)) {
            if (menuCode == items.length - 1) {
                releaseImages(false);
                loadLevelImages(sceneId);

                for (int i = 0; i < anims.length; ++i) {

                    anims[i].reset();
                }

                phase = 7;
                return;
            }

            gold = menuCode + 1;

            return;
        }

        if (isKeyHeld(5140)) {
            menuCode--;

            if (menuCode < 0) {
                menuCode = items.length - 1;
                return;
            }
        } else if (isKeyHeld(10560)) {
            menuCode++;

            if (menuCode >= items.length) {
                menuCode = 0;
                return;
            }

            return;
        }

    }


    private void handlePriceList(int gold) {

        drawPriceList(gold);

        if (isKeyHeld(65536)) {
            TextRenderer.setActive(false);
            choiceBox.reset();
            this.gold = 0;
            return;
        }

        if (isKeyHeld(49184)) {
            TextRenderer.setActive(false);
            this.gold *= 10;
            return;
        }

        if (isKeyHeld(1028)) {
            TextRenderer.setActive(false);
            choiceBox.moveUp();
            return;
        }

        if (isKeyHeld(2304)) {
            TextRenderer.setActive(false);
            choiceBox.moveDown();
            return;
        }

    }


    private void drawPriceList(int gold) {
        String s = "\u041D\u0430\u0437\u0432\u0430\u043D\u0438\u0435"; // Название
        drawFrame();
        DrawUtil.drawRegion(graphics, titleImage, 240 - titleImage.getWidth() >> 1, 3,
                36, 18, 0, 0xE7);
        TextRenderer.drawText(graphics, s, 35 + (charWidth * 5 - font.stringWidth(s) >> 1), 46, 0xFFFFFF,
                0x6C6C6C, 20);
        s = "\u0426\u0435\u043D\u0430"; // Цена
        TextRenderer.drawText(graphics, s, 177 - font.stringWidth(s), 46, 0xFFFFFF, 0x6C6C6C,
                20);

        if (gold == 0) {
            choiceBox.drawItems(graphics, itemIds, 31, 68, 182, 118, true);
            if (itemIds.length > 0 && this.gold < 10) {
                choiceBox.drawIcon(Economy.getItemIcon(itemIds[choiceBox.getIndex()], 0), 168, 60, 208);
            }
        } else if (gold == 1) {
            choiceBox.drawItems(graphics, activeItems, 31, 68, 182, 118, true);

            if (activeItems.length > 0 && this.gold < 10) {
                choiceBox.drawIcon(Economy.getItemIcon(activeItems[choiceBox.getIndex()], 1), 168, 60, 208);
            }
        }

    }


    private void handleQuantityInput(int mode) {

        drawQuantityPanel(mode);

        if (isKeyHeld(65536)) {
            TextRenderer.setActive(false);
            choiceBox.reset();
            gold = 0;
            return;
        }

        if (isKeyHeld(49184)) {
            if (mode == 0 && Economy.getCountA() > 0 || mode == 1 && Economy.getCountB() > 0) {
                TextRenderer.setActive(false);
                gold *= 10;
            }

            return;
        }

        if (isKeyHeld(1028)) {
            TextRenderer.setActive(false);
            choiceBox.moveUp();
            return;
        }

        if (isKeyHeld(2304)) {
            TextRenderer.setActive(false);
            choiceBox.moveDown();
            return;
        }

    }


    private void drawQuantityPanel(int mode) {

        String title = "\u041D\u0430\u0437\u0432\u0430\u043D\u0438\u0435"; // Название

        drawFrame();
        DrawUtil.drawRegion(graphics, titleImage, 240 - titleImage.getWidth() >> 1, 3,
                36, 18, 0, 0xE7);
        TextRenderer.drawText(graphics, title, 35 + (charWidth * 5 - font.stringWidth(title) >> 1), 46, 0xFFFFFF,
                0x6C6C6C, 20);

        if (mode == 0) {
            title = "\u041A\u043E\u043B-\u0432\u043E"; // Кол-во
            TextRenderer.drawText(graphics, title, 177 - font.stringWidth(title), 46, 0xFFFFFF,
                    0x6C6C6C, 20);
            choiceBox.drawCount(graphics, 1, Economy.getCountA(), 31, 68, 182, 118);

            if (Economy.getCountA() > 0 && gold < 10) {
                choiceBox.drawIcon(Economy.getItemIcon(Economy.getItemId(1, choiceBox.getIndex()), 0), 168, 60, 208);
            }

        } else if (mode == 1) {
            title = "\u0423\u0440."; // Ур.
            TextRenderer.drawText(graphics, title, 177 - font.stringWidth(title), 46, 0xFFFFFF,
                    0x6C6C6C, 20);
            choiceBox.drawCount(graphics, 0, Economy.getCountB(), 31, 68, 182, 118);
            DrawUtil.drawImage(graphics, bottomImage, 240 - bottomImage.getWidth() >> 1, 200);

            if (Economy.getCountB() > 0 && gold < 10) {
                choiceBox.drawIcon(Economy.getItemIcon(Economy.getItemId(0, choiceBox.getIndex()), Economy.getMaxQuantity(0, choiceBox.getIndex())), 168,
                        60, 208);
            }

        }

    }


    private void drawFrame() {
        DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
        DrawUtil.drawImage(graphics, panelImages[1], 23, 41);
        DrawUtil.drawRegion(graphics, panelImages[1], 23, 96, 198, 95, 0, 5);

        graphics.setColor(0xFCF3EA);
        graphics.fillRect(31, 46, 182, 140);

        DrawUtil.drawImage(graphics, bottomImage, 240 - bottomImage.getWidth() >> 1, 200);

        DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);

        DrawUtil.drawCursorFrame(graphics, cursorIcon, Economy.cursorFrame, (240 - footerImage.getWidth() >> 1) + 31, 302, 7,
                10, 0);

        drawArrows(true, true);
    }

    private void handleTotalInput(int mode) {
        DrawUtil.drawBox(graphics, 32, 130, 176, 60, 0x696554, 0xEDBE8C);
        DrawUtil.drawBox(graphics, 34, 132, 172, 56, 0xEDBE8C, 0xFEEFCE);

        graphics.setColor(0xCEBEAE);
        graphics.fillRect(36, 138, 64, 20);
        graphics.fillRect(101, 138, 101, 20);

        DrawUtil.drawRegion(graphics, pointImage, 146, 129, 11, 11, 22, 0);
        DrawUtil.drawRegion(graphics, pointImage, 146, 155, 11, 11, 33, 0);

        String s = "\u041A\u043E\u043B-\u0432\u043E";// Кол-во
        TextRenderer.drawText(graphics, s, 36 + (64 - font.stringWidth(s) >> 1),
                138 + (20 - fontHeight >> 1), 0xEDFFA4, 0x706849, 20);
        TextRenderer.drawText(graphics, String.valueOf(quantity),
                101 + (101 - font.stringWidth(String.valueOf(quantity)) >> 1), 138 + (20 - fontHeight >> 1),
                0xEDFFA4, 0x693652, 20);

        if (mode == 0) {
            s = ("\u0412\u0441\u0435\u0433\u043E" + Economy.getPrice(itemIds[choiceBox.getIndex()]) * quantity) // Всего
                    + "\u0417\u043E\u043B\u043E\u0442\u043E"; // Золото
            TextRenderer.drawText(graphics, s, -1, 168, 0xEDFFA4, 0x693652, 20);
        } else if (mode == 1) {
            int price;

            if ((price = Economy.getSellPrice(Economy.getItemId(1, choiceBox.getIndex())) * quantity) < 0) {
                price = 0;
            }

            s = ("\u0412\u0441\u0435\u0433\u043E" + price) // Всего
                    + "\u0417\u043E\u043B\u043E\u0442\u043E"; // Золото
            TextRenderer.drawText(graphics, s, -1, 168, 0xEDFFA4, 0x693652, 20);
        }

        if (isKeyHeld(65536)) {
            TextRenderer.setActive(false);
            quantity = 1;
            gold /= 10;
            return;
        }

        if (isKeyHeld(49184)) {
            TextRenderer.setActive(false);
            gold *= 10;
            return;
        }

        if (isKeyHeld(6416)) {
            if (quantity > 1) {
                quantity--;
            }
            return;
        }

        if (isKeyHeld(9284)) {
            if (mode == 0) {
                quantity++;
                return;
            }
            if (mode == 1 && quantity < Economy.getMaxQuantity(1, choiceBox.getIndex())) {
                quantity++;
                return;
            }
        }


    }

}
