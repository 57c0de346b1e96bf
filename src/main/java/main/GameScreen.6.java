package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Camera;
import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.ImageLoader;
import unnamed.KeyInput;
import unnamed.MapLoader;
import unnamed.TextRenderer;

public final class GameScreen extends GameCanvas implements Drawable {
	public static DialogState dialogState = new DialogState();
	public static MapLoader mapLoader = new MapLoader();
	public static ChoiceBox choiceBox = new ChoiceBox();
	public static Image[] tileImages;
	private Image titleImage;
	private Image footerImage;
	private Image cursorIcon;
	private Image[] carouselImages = new Image[3];
	private Image slotFrameImage;
	static Image bannerImage;
	private static Image bannerBottom;
	static Image bannerStrip;
	static Image[] panelImages = new Image[5];
	static Image menuImage;
	static Image frameImage;
	static Image arrowImage;
	static Image buttonImage;
	static Image iconImage;
	private static Image[] backgroundImages = new Image[5];
	private static Image digitsImage;
	static Image highlightImage;
	static Image markerImage;
	private static int saveMenuState;
	private static boolean digitsVisible = false;
	private int cursor;
	static boolean overlayActive = false;
	private boolean menuHidden;
	private int pendingSelection;
	private int wheelAngle;
	private int wheelRadius;
	private int carouselState;
	private int rotateFrames;
	private int selectedIndex;
	private int selectedSlot;
	private boolean fromTitle;
	private boolean hasSave;
	private byte countdown;
	private int bannerFrame;
	private int digitsFrame;
	private static int[] digits = new int[4];
	private static int digitsOwner = 0;
	private boolean showMap;
	private int animFrame;

	private void drawArrows(boolean left, boolean right) {
		if(left)
			DrawUtil.drawRegion(screenGraphics, titleImage, 13, 300, 15, 15, 0, 0);
		
		if(right)
			DrawUtil.drawRegion(screenGraphics, titleImage, 215, 300, 15, 15, 15, 0);
	}

    private void drawCarousel() {
        DrawUtil.drawImage(screenGraphics, backgroundImages[2], 0, 0);
        drawArrows(true, true);
        DrawUtil.drawImage(screenGraphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
        DrawUtil.drawNumber(screenGraphics, cursorIcon, Economy.money, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
        DrawUtil.drawImage(screenGraphics, panelImages[0], 120 - panelImages[0].getWidth() / 2, 232);
        DrawUtil.drawRegion(screenGraphics, titleImage, 120 - titleImage.getWidth() / 2, 3, 36, 18, 0, 15);
        switch (carouselState) {
            case 0:
                // the wheel spins open until it reaches its full radius
                drawWheel(120, 142);
                wheelAngle += 15;
                if (KeyInput.frameElapsed(1)) {
                    if (wheelRadius < 78) {
                        wheelRadius += 6;
                    } else {
                        wheelRadius = 78;
                        wheelAngle = 0;
                        carouselState = 1;
                    }
                }
                return;
            case 1:
                drawWheel(120, 142);
                DrawUtil.drawImage(screenGraphics, carouselImages[2], 91, 35);
                DrawUtil.drawRegion(screenGraphics, carouselImages[1], 106, 50, 30, 29, 30 * selectedIndex, 0);
                DrawUtil.drawRegion(screenGraphics, titleImage, 120 - titleImage.getWidth() / 2, 253, 36, 18, 0, 33 + 18 * selectedIndex);
                switch (animFrame) {
                    case 0:
                    case 1:
                        DrawUtil.drawRegion(screenGraphics, slotFrameImage, 99, 43, 44, 44, 44 * (animFrame / 2), 0);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        DrawUtil.drawRegion(screenGraphics, slotFrameImage, 99, 43, 44, 44, 44 * (animFrame / 2), 0);
                        break;
                    case 6:
                    case 7:
                        DrawUtil.drawRegion(screenGraphics, slotFrameImage, 99, 43, 44, 44, 44 * (animFrame / 2), 0);
                        break;
                }
                DrawUtil.drawImage(screenGraphics, backgroundImages[4], 80 - animFrame / 3 % 3, 57);
                DrawUtil.drawRegionFlipped(screenGraphics, backgroundImages[4], 150 + animFrame / 3 % 3, 57, 12, 17, 0, 0);
                animFrame++;
                animFrame %= 18;
                if (isKeyHeld(65536)) {
                    selectedIndex = 0;
                    carouselState = 0;
                    wheelAngle = 165;
                    wheelRadius = 0;
                    TextRenderer.reset(false);
                    releaseImages(false);
                    loadLevelImages(levelId);
                    for (int idx = 0; idx < layers.length; idx++) {
                        layers[idx].reload();
                    }
                    state = 7;
                    return;
                }
                if (isKeyHeld(49184)) {
                    TextRenderer.reset(false);
                    pendingSelection = selectedIndex + 1;
                    return;
                }
                if (isKeyHeld(5140)) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 7;
                    }
                    carouselState = 2;
                    animFrame = 0;
                    return;
                }
                if (isKeyHeld(10560)) {
                    selectedIndex++;
                    if (selectedIndex > 7) {
                        selectedIndex = 0;
                    }
                    carouselState = 3;
                    animFrame = 0;
                }
                break;
            case 2:
                drawBar(120, 142, -1);
                return;
            case 3:
                drawBar(120, 142, 1);
                return;
            default:
                break;
        }
    }

    private void drawBar(int x, int y, int direction) {
        drawWheel(120, 142);
        if (KeyInput.frameElapsed(1)) {
            wheelAngle += (direction * 15);
            wheelAngle %= 360;
            rotateFrames++;
            if (rotateFrames >= 3) {
                carouselState = 1;
                rotateFrames = 0;
            }
        }
    }

    private void drawWheel(int centerX, int centerY) {
        for (int i = 7; i >= 0; i--) {
            DrawUtil.drawRegion(screenGraphics, carouselImages[0], centerX + KeyInput.scaledCos(wheelAngle + (i * 45), wheelRadius) - 17, centerY + KeyInput.scaledSin(wheelAngle + (i * 45) + 180, wheelRadius) - 17, 35, 35, i * 35, 0);
        }
    }

    private void drawSaveSlots() {
        DrawUtil.fillScreen(screenGraphics, 0);
        screenGraphics.drawImage(backgroundImages[2], 0, 0, 20);
        DrawUtil.drawRegion(screenGraphics, titleImage, 240 - titleImage.getWidth() >> 1, 3, 36, 18, 0, 51);
        for (int slot = 0; slot < 3; slot++) {
            screenGraphics.setColor(0);
            if (slot != selectedSlot) {
                DrawUtil.fillTranslucentRect(screenGraphics, 22, 43 + (slot * 82), 195, 76, 2130706432);
            } else {
                DrawUtil.fillTranslucentRect(screenGraphics, 22, 43 + (slot * 82), 195, 76, Integer.MAX_VALUE);
            }
            if (selectedSlot == slot) {
                screenGraphics.setColor(16777215);
                screenGraphics.drawRect(22, 43 + (slot * 82), 195, 76);
                if (Economy.slotUsed[slot]) {
                    TextRenderer.drawOutlined(screenGraphics, "Главный герой:" + Economy.heroIds[0] + Economy.slotStats[slot][0] + "Ур.", 24, 45 + (slot * 82), 0, 12369084, 20);
                    TextRenderer.drawOutlined(screenGraphics, "Сцена:" + sceneNames[Economy.slotScene[slot]], 24, 45 + Drawable.FONT_HEIGHT + (slot * 82), 0, 12369084, 20);
                    TextRenderer.drawOutlined(screenGraphics, new StringBuffer("Время:").append(Economy.slotMonth[slot]).append("Мес.").append(Economy.slotDay[slot]).append("Дата").append(Economy.slotHour[slot]).append(":").append(Economy.slotMinute[slot] < 10 ? "0" : "").append(Economy.slotMinute[slot]).toString(), 24, 45 + (Drawable.FONT_HEIGHT << 1) + (slot * 82), 0, 12369084, 20);
                } else {
                    TextRenderer.drawOutlined(screenGraphics, "Нет записей", -1, 43 + ((76 - Drawable.FONT_HEIGHT) >> 1) + (slot * 82), 0, 12369084, 20);
                }
            } else {
                screenGraphics.setColor(0);
                screenGraphics.drawRect(22, 43 + (slot * 82), 195, 76);
                if (Economy.slotUsed[slot]) {
                    TextRenderer.drawOutlined(screenGraphics, "Главный герой:" + Economy.heroIds[0] + Economy.slotStats[slot][0] + "Ур.", 24, 45 + (slot * 82), 15597476, 7553536, 20);
                    TextRenderer.drawOutlined(screenGraphics, "Сцена:" + sceneNames[Economy.slotScene[slot]], 24, 45 + Drawable.FONT_HEIGHT + (slot * 82), 15597476, 7553536, 20);
                    TextRenderer.drawOutlined(screenGraphics, "Время:" + Economy.slotMonth[slot] + "Мес." + Economy.slotDay[slot] + "Дата" + Economy.slotHour[slot] + ':' + (Economy.slotMinute[slot] < 10 ? "0" : "") + Economy.slotMinute[slot], 24, 45 + (Drawable.FONT_HEIGHT << 1) + (slot * 82), 15597476, 7553536, 20);
                } else {
                    TextRenderer.drawOutlined(screenGraphics, "Нет записей", -1, 43 + ((76 - Drawable.FONT_HEIGHT) >> 1) + (slot * 82), 15597476, 7553536, 20);
                }
            }
        }
        drawArrows(true, true);
        switch (saveMenuState) {
            case 0:
                if (isKeyHeld(49184)) {
                    if (Economy.slotUsed[selectedSlot]) {
                        TextRenderer.reset(false);
                        if (fromTitle) {
                            saveMenuState = 5;
                        } else {
                            saveMenuState = 1;
                        }
                    } else if (fromTitle) {
                        saveMenuState = 6;
                    } else {
                        saveMenuState = 7;
                    }
                } else if (isKeyHeld(65536)) {
                    if (state == 18) {
                        state = 5;
                    } else {
                        pendingSelection = 0;
                    }
                    fromTitle = false;
                }
                if (isKeyHeld(5140)) {
                    selectedSlot--;
                    if (selectedSlot < 0) {
                        selectedSlot = 2;
                        return;
                    }
                    return;
                } else if (isKeyHeld(10560)) {
                    selectedSlot++;
                    if (selectedSlot > 2) {
                        selectedSlot = 0;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 1:
                int choice;
                if ((choice = choiceBox.choose("Хранение", "Читать")) == 2) {
                    TextRenderer.reset(false);
                    saveMenuState = 2;
                } else if (choice == 1) {
                    TextRenderer.reset(false);
                    saveMenuState = 4;
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            case 2:
                if ((choice = choiceBox.confirm("Сохранить?", "ОК", "Отмена")) == 1) {
                    if (state == 17) {
                        pendingSelection = 0;
                        selectedIndex = 0;
                        carouselState = 0;
                        wheelAngle = 165;
                        wheelRadius = 0;
                    }
                    resetState(true);
                    Economy.loadSlot(selectedSlot);
                    TextRenderer.reset(false);
                    state = 2;
                    saveMenuState = 0;
                    fromTitle = false;
                } else if (choice == 2) {
                    saveMenuState = 0;
                    TextRenderer.reset(false);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            case 3:
                if ((choice = choiceBox.confirm("Удалить запись?", "ОК", "Отмена")) == 1) {
                    try {
                        RecordStore.deleteRecordStore(new StringBuffer(String.valueOf(Economy.storeName)).append(selectedSlot).toString());
                    } catch (RecordStoreException e) {
                    }
                    Economy.slotUsed[selectedSlot] = false;
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                } else if (choice == 2) {
                    saveMenuState = 0;
                    TextRenderer.reset(false);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            case 4:
                if ((choice = choiceBox.confirm("Взять архив?", "ОК", "Отмена")) == 1) {
                    TextRenderer.reset(false);
                    Economy.saveSlot(selectedSlot);
                    saveMenuState = 0;
                } else if (choice == 2) {
                    saveMenuState = 0;
                    TextRenderer.reset(false);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            case 5:
                if ((choice = choiceBox.choose("Читать", "Удалить")) == 1) {
                    TextRenderer.reset(false);
                    saveMenuState = 2;
                } else if (choice == 2) {
                    TextRenderer.reset(false);
                    saveMenuState = 3;
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            case 6:
                if ((choice = choiceBox.confirm("Начать новую игру?", "ОК", "Отмена")) == 1) {
                    if (state == 17) {
                        pendingSelection = 0;
                        selectedIndex = 0;
                        carouselState = 0;
                        wheelAngle = 165;
                        wheelRadius = 0;
                    }
                    resetState(true);
                    TextRenderer.reset(false);
                    state = 2;
                    saveMenuState = 0;
                    fromTitle = false;
                } else if (choice == 2) {
                    saveMenuState = 0;
                    TextRenderer.reset(false);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            case 7:
                if ((choice = choiceBox.confirm("Сохранить игру?", "ОК", "Отмена")) == 1) {
                    TextRenderer.reset(false);
                    Economy.saveSlot(selectedSlot);
                    Economy.slotUsed[selectedSlot] = true;
                    saveMenuState = 0;
                } else if (choice == 2) {
                    saveMenuState = 0;
                    TextRenderer.reset(false);
                }
                if (isKeyHeld(65536)) {
                    TextRenderer.reset(false);
                    saveMenuState = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void initSplash() {
        releaseImages(true);
        for (int b = 1; b <= 4; b++) {
            backgroundImages[b] = ImageLoader.load(new StringBuffer("/UI/splash").append(b).append(".png").toString());
        }
        setKeyState(0);
        Font.select(GameData.fonts[0]);
        transitionStep = 0;
        transitionMode = 1;
        hasSave = false;
        cursor = 0;
        subState = 5;
    }
	
	private void updateMenu() {
		if(Camera.locked) {
			return;
		} else {
			GameScreen gameScreen = this;

			if(showMap) {
				if(sprites[0].posX >> 8 <= cameraX + 8 + 120) {
					screenGraphics.translate(240 - (Camera.columns * Camera.tileWidth / 8 + 3), 0);
				}
				Camera.drawMinimap(screenGraphics);
				DrawUtil.restoreClip(screenGraphics);
				int index = 2;

				for(; index < spriteCount; ++index) {
					Sprite sprite;
					if((sprite = sprites[index]) != null) {
						if(sprite.flags[3]) {
							if(sprite.marked) {
								screenGraphics.setColor(310782);
								screenGraphics.fillRect(sprite.posX >> 11, sprite.posY >> 11, 4, 4);
							} else if(sprite.kind == 94) {
								screenGraphics.setColor(65283);
								screenGraphics.fillRect(sprite.posX >> 11, sprite.posY >> 11, 4, 4);
							}
						}
					} else if((spriteData[index * spriteStride + 2] & 8) != 0) {
						// sprites that are not loaded are drawn from their packed data
						if((spriteData[index * spriteStride + 2] & 128) != 0) {
							screenGraphics.setColor(310782);
							screenGraphics.fillRect(spriteData[index * spriteStride + 7] >> 3, spriteData[index * spriteStride + 8] >> 3, 4, 4);
						} else if(spriteData[index * spriteStride] == 94) {
							screenGraphics.setColor(65283);
							screenGraphics.fillRect(spriteData[index * spriteStride + 7] >> 3, spriteData[index * spriteStride + 8] >> 3, 4, 4);
						}
					}
				}

				screenGraphics.setColor(16711680);
				screenGraphics.fillRect(sprites[0].posX >> 11, sprites[0].posY >> 11, 5, 5);
				screenGraphics.translate(-screenGraphics.getTranslateX(), 0);
			}

			if(!inputBlocked && !overlayActive && !gameScreen.menuHidden) {
				TextRenderer.drawSoftKeys(screenGraphics, "Меню", "Меню");
				if(!menuLocked && state == 7) {
					if(isKeyHeld(32768)) {
						state = 9;
						transitionStep = 0;
						transitionMode = 0;
						mapLoader.start();
						gameScreen.releaseImages(false);
						backgroundImages[1] = ImageLoader.load("/UI/splash1.png");
						backgroundImages[2] = ImageLoader.load("/UI/splash2.png");
					} else if(isKeyHeld(65536)) {
						TextRenderer.reset(false);
						gameScreen.loadUiImages();
						carouselState = 0;
						state = 17;
					} else {
						if(!isKeyHeld(8) && isKeyHeld(262144)) {
							gameScreen.showMap = !gameScreen.showMap;
						}
					}
				}
			}
		}
	}

	final void resetCounter() {
		countdown = 8;
	}

	public final void paintBanner(Graphics graphics) {
		if(levelId / 100 == 6 || specialScene && levelId / 100 == 1) {
			DrawUtil.fillScreen(screenGraphics, 10141305);
			DrawUtil.drawRegion(graphics, bannerImage, 0, 0, 240, 106, 0, bannerFrame / 3 * 106);
			DrawUtil.drawImage(graphics, bannerBottom, 0, 106);
			DrawUtil.drawRegion(graphics, bannerStrip, 122, 17, 7, 71, bannerFrame % 4 / 2 * 7, 0);
			DrawUtil.drawRegion(graphics, bannerStrip, 122, 88, 7, 71, bannerFrame % 4 / 2 * 7, 0);
			++bannerFrame;
			bannerFrame %= 9;
		}
	}

	// a negative value hides the digits
	public static void setDigits(int value, int unusedArg) {
		if(value < 0) {
			digits[0] = value;
			digits[1] = value;
			digits[2] = value;
			digits[3] = value;
			digitsVisible = false;
		} else {
			digitsOwner = 0;
			digits[0] = value % 10;
			digits[1] = value / 10 % 10;
			digits[2] = value / 100 % 10;
			digits[3] = value / 1000;
			digitsVisible = true;
		}
	}

	private void drawDigits() {
		if(!digitsVisible) {
			return;
		} else {
			int x = (sprites[digitsOwner].posX >> 8) - cameraX - 9;
			int y = (sprites[digitsOwner].posY >> 8) - cameraY - 18;
			int drawX = 0;
			int drawY = 0;

			for(int index = 0; index < digits.length; ++index) {
				if(digits[index] > 0) {
					if(digitsOwner == 0) {
						switch(digits[index]) {
						case 1:
							drawX = x;
							drawY = y - 18 - 48;
							break;
						case 2:
							drawX = x - 18;
							drawY = y - 14;
							break;
						case 3:
						default:
							drawX = x;
							drawY = y - 48;
							break;
						case 4:
							drawX = x + 18;
							drawY = y - 14;
						}
					} else {
						drawX = x;
						drawY = y + sprites[digitsOwner].bounds[1];
					}

					screenGraphics.setClip(drawX, drawY, 18, 18);
					int innerX = drawX + 3;
					int digit;
					// alternates between two frames of the backdrop every three ticks
					if(digitsFrame % 6 < 3) {
						screenGraphics.drawImage(digitsImage, drawX, drawY - 24, 20);
						digit = digits[index] - 1;
						screenGraphics.setClip(innerX, drawY + 3, 12, 12);
						screenGraphics.drawImage(digitsImage, innerX - digit * 12, drawY + 3, 20);
					} else {
						screenGraphics.drawImage(digitsImage, drawX - 18, drawY - 24, 20);
						digit = digits[index] - 1;
						screenGraphics.setClip(innerX, drawY + 3, 12, 12);
						screenGraphics.drawImage(digitsImage, innerX - digit * 12, drawY + 3 - 12, 20);
					}
				}
			}

			++digitsFrame;
		}
	}
	
	private void drawList(String[] items, int selected, boolean unusedFlag, boolean showRightArrow, int y, int h) {
    	DrawUtil.drawImage(screenGraphics, panelImages[1], 21, y - 7);
    	if(h > 90) {
    		DrawUtil.drawRegion(screenGraphics, panelImages[1], 21, y - 7 + 5 + h - 90, 198, 100, 0, 5);
    	}
    	
		screenGraphics.setColor(0xffffff);
		screenGraphics.fillRect(29, y - 7 + 5, 182, h);
		
		int hh = h / items.length;
		if(y < 0) {
			y = h - (items.length * hh) >> 1;
		}
		
		for(int item = 0; item < items.length; ++item) {
			DrawUtil.drawImage(screenGraphics, panelImages[2], 240 - panelImages[2].getWidth() >> 1, y + item * hh);
			if(selected == item) {
				DrawUtil.drawImage(screenGraphics, highlightImage, 240 - highlightImage.getWidth() >> 1, y + item * hh);
			}
			
			TextRenderer.drawOutlined(screenGraphics, items[item], -1, y + item * hh + (22 - Drawable.FONT_HEIGHT >> 1), 16777215, 5832748, 20);
		}
		
		drawArrows(true, false);
		if(showRightArrow) {
			drawArrows(false, true);
		}	
	}

	public final void restart() {
		releaseImages(true);
		
		for (int b = 1; b <= 4; b++) {
            backgroundImages[b] = ImageLoader.load(new StringBuffer("/UI/splash").append(b).append(".png").toString());
        }
        
		transitionStep = 0;
		transitionMode = 1;
		hasSave = false;
		cursor = 0;
		setKeyState(0);
		state = 5;
	}
}
