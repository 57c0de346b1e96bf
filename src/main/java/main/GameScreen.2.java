package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Camera;
import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.ImageLoader;
import unnamed.KeyInput;
import unnamed.TextRenderer;

public final class GameScreen extends GameCanvas implements Drawable {

	public static DialogState dialog = new DialogState();
	public static BattleField battleField = new BattleField();
	public static ChoiceBox choiceBox = new ChoiceBox();
	public static Image[] animImages;
	private Image titleImage;
	private Image footerImage;
	static Image[] headImages = new Image[2];
	static Image[] panelImages = new Image[5];
	static Image backdropImage;
	static Image frameImage2;
	static Image frameImage3;
	static Image iconImage;
	static Image[] artOfWarIcons = new Image[3];
	static Image[] gateImages = new Image[3];
	static Image[] magicIcons = new Image[15];
	static Image bottomImage;
	static Image extraImage;
	static Image[] barImages = new Image[4];
	static Image[] attackFlashImages = new Image[3];
	static Image controlBkImage;
	static Image badgeImage;
	static Image frameImage;
	static Image magicPointImage;
	static Image winImage;
	static Image menuBkImage;
	private static Image[] backgroundImages = new Image[5];
	private static Image dialogImageA;
	private static Image dialogImageB;
	private static Image dialogImageC;
	private static Image dalogImage;
	static Image headerImage;
	static Image listIconImage;
	static Image numFlashImage;
	static Image fireImage;
	static Image kill2FlashImage1;
	static Image kill2FlashImage2;
	static Image killBkImage;
	static Image killFlashImage;
	static Image lineImage;
	static Image selAttImage;
	static Image[] headImages2 = new Image[6];
	private static int levelCounter;
	int tickCount = 0;
	private int gold;
	private String[] menuItems;
	private String[] menuItemsAlt;
	private Image[] stageImages;
	private static int currentStage = 0;
	static int transitionPhase = 0;
	private static int scrollY = 0;
	private static int frameCounter = 0;
	static int index;
	static boolean hasMessage = false;
	private boolean actionPending;
	private int cursorCol;
	private int fieldIndex;
	private int pageIndex;
	static String currentText;
	private boolean buyMode;
	private int soundPromptState;
	private int loadProgress;
	private boolean hasSave;
	private byte dialogType;
	public static boolean messageShown = false;
	private byte flashCount;
	private int delayFrames;
	private boolean debugView;
	private String[] dialogItems;
	private int animFrame3;

	public final void drawScreen(Graphics g) {
		GameCanvas.pressedKeys = ~GameCanvas.lastKeys & GameCanvas.keyStates;
		GameCanvas.lastKeys = GameCanvas.keyStates;
		GameCanvas.graphics = g;
		DrawUtil.setClip(g, 0, 0, 240, 320);
		try {
			// 暂停画面
			if (GameCanvas.paused) {
				DrawUtil.fillScreen(GameCanvas.graphics, 0);
				int textWidth = Drawable.font.stringWidth("Нажмите клавишу") + 40;
				int lineX = 240 - textWidth >> 1;
				GameCanvas.graphics.setColor(16777215);
				GameCanvas.graphics.drawLine(lineX, 160, lineX + textWidth, 160);
				TextRenderer.drawOutlined(GameCanvas.graphics, "Пауза игры", -1, 160 - Drawable.fontHeight - 2, 16777215, 12189714, 20);
				TextRenderer.drawOutlined(GameCanvas.graphics, "Нажмите клавишу", -1, 162, 16777215, 12189714, 20);
				if (GameCanvas.keyClearFlag != 0) {
					GameCanvas.keyStates = 0;
				}

				GameCanvas.keyClearFlag = 0;
				GameCanvas.graphics = null;
				return;
			}

			stateSwitch: switch (GameCanvas.state) {

			case 1: { // 开场标志画面
					GameCanvas.stateTimer++;
					if (GameCanvas.stateTimer < 20) {
						GameCanvas.graphics.setColor(16777215);
						GameCanvas.graphics.fillRect(0, 0, 240, 320);
						if (dialogImageA != null) {
							GameCanvas.graphics.drawImage(dialogImageA, 120, 160, 3);
						}
					} else if (GameCanvas.stateTimer < 40) {
						GameCanvas.graphics.setColor(16777215);
						GameCanvas.graphics.fillRect(0, 0, 240, 320);
						if (dialogImageB != null) {
							GameCanvas.graphics.drawImage(dialogImageC, 120, 160, 3);
						}
					} else {
						GameCanvas.state = 8;
						currentStage = 5;
						transitionPhase = 0;
						GameCanvas.stateTimer = 0;
						levelCounter = 0;
					}
					break;
			}
			case 2: {
				this.runState();
				break;
			}

			case 3: {
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
					switch (this.gold) {
					case 0:
						this.handleMenuInput(this.menuItems);
						break;
					case 1:
						this.handlePriceList(0);
						break;
					case 2:
						this.handleQuantityInput(0);
						break;
					case 10:
						this.drawPriceList(0);
						this.handleTotalInput(0);
						break;
					case 20:
						this.drawQuantityPanel(0);
						this.handleTotalInput(1);
						break;
					case 100:
						this.drawPriceList(0);
						this.handleShopAction(0);
						break;
					case 200:
						this.drawQuantityPanel(0);
						this.handleShopAction(1);
						break;
					default:
						break;
					}
					break;
			}
			case 4: { // 关卡过场动画
					switch (currentStage) {
					case 1: {
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						switch (transitionPhase) {
						case 0:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							if (DrawUtil.fade(GameCanvas.graphics, false, 0, 1)) {
								transitionPhase = 1;
							}
							break;
						case 1:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19 + frameCounter, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							if (frameCounter < 104) {
								frameCounter += 2;
								break;
							}
							transitionPhase = 2;
							break;
						case 2:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19 + frameCounter, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							if (DrawUtil.fade(GameCanvas.graphics, true, 2, 1)) {
								this.endTransition();
							}
							break;
						default:
							break;
						}
						break stateSwitch;
					}
					case 2: {
						int top = 320 - this.stageImages[0].getHeight() >> 1;
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						switch (transitionPhase) {
							case 0:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								if ((frameCounter += 8) >= this.stageImages[0].getHeight() >> 2) {
									transitionPhase = 1;
								}
								break;
							case 1:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[1], 240 - scrollY, top, 123, 115, 0, 11);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								if (frameCounter < this.stageImages[0].getHeight() >> 1) {
									frameCounter += 8;
								}
								if (scrollY < 240) {
									scrollY += 20;
									break;
								}
								transitionPhase = 2;
								break;
							case 2:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[1], 0, top - 11);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 67, 82, 48, 0, 49);
								if (KeyInput.waitFrames(20)) {
									frameCounter = 0;
									scrollY = 0;
									transitionPhase = 3;
								}
								break;
							case 3:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[1], 0, top, 123, 115, 0, 11);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 67, 82, 48, 0, 49);
								GameCanvas.graphics.fillRect(0, top, 240, frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() - frameCounter, 240, frameCounter);
								if (frameCounter >= this.stageImages[0].getHeight() + 1 >> 1) {
									transitionPhase = 4;
									break;
								}
								frameCounter += 8;
								break;
							case 4:
								DrawUtil.fillScreen(GameCanvas.graphics, 0);
								transitionPhase = 5;
								break;
							case 5:
								frameCounter = 0;
								transitionPhase = 0;
								this.loadScene(3);
								break;
							default:
								break;
						}
						this.proceed();
						break stateSwitch;
					}
					case 3:
						this.drawStageIntro();
						break;
					case 4: {
						int top = 320 - this.stageImages[0].getHeight() >> 1;
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						switch (transitionPhase) {
							case 0:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								if ((frameCounter += 8) >= this.stageImages[0].getHeight() >> 2) {
									transitionPhase = 1;
								}
								break;
							case 1:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[1], 240 - scrollY, top, 123, 115, 0, 11);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								if (frameCounter < this.stageImages[0].getHeight() >> 1) {
									frameCounter += 8;
								}
								if (scrollY < 240) {
									scrollY += 20;
									break;
								}
								transitionPhase = 2;
								break;
							case 2:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[1], 0, top - 11);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 65, 82, 49, 0, 0);
								if (KeyInput.waitFrames(20)) {
									frameCounter = 0;
									scrollY = 0;
									transitionPhase = 3;
								}
								break;
							case 3:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[1], 0, top, 123, 115, 0, 11);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 65, 82, 49, 0, 0);
								GameCanvas.graphics.fillRect(0, top, 240, frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() - frameCounter, 240, frameCounter);
								if ((frameCounter += 8) >= this.stageImages[0].getHeight() >> 1) {
									transitionPhase = 4;
								}
								break;
							case 4:
								DrawUtil.fillScreen(GameCanvas.graphics, 0);
								transitionPhase = 5;
								break;
							case 5:
								frameCounter = 0;
								transitionPhase = 0;
								this.loadScene(5);
								break;
							default:
								break;
						}
						this.proceed();
						break stateSwitch;
					}
					case 5:
						this.drawStageIntro();
						break;
					case 6: {
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						switch (transitionPhase) {
						case 0:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							if (DrawUtil.fade(GameCanvas.graphics, false, 0, 1)) {
								transitionPhase = 1;
							}
							break;
						case 1:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19 + frameCounter, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							if (frameCounter < 52) {
								frameCounter += 8;
								break;
							}
							frameCounter = 0;
							transitionPhase = 2;
							break;
						case 2:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, 33, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85 - frameCounter);
							GameCanvas.graphics.fillRect(0, 235 + frameCounter, 240, 85 - frameCounter);
							if (frameCounter < 52) {
								frameCounter += 8;
								break;
							}
							transitionPhase = 3;
							break;
						case 3:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, 33, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85 - frameCounter);
							GameCanvas.graphics.fillRect(0, 235 + frameCounter, 240, 85 - frameCounter);
							if (KeyInput.waitFrames(10)) {
								transitionPhase = 4;
							}
							break;
						case 4:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, 33, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85 - frameCounter);
							GameCanvas.graphics.fillRect(0, 235 + frameCounter, 240, 85 - frameCounter);
							// 白色渐变，透明度随 scrollY 增加
							DrawUtil.fillTranslucentRect(GameCanvas.graphics, 0, 0, 240, 320, 0xffffff | scrollY << 28 | scrollY << 24);
							if ((scrollY += 2) >= 15) {
								transitionPhase = 5;
							}
							break;
						case 5:
							DrawUtil.fillScreen(GameCanvas.graphics, 0);
							transitionPhase = 6;
							break;
						case 6:
							scrollY = 0;
							frameCounter = 0;
							transitionPhase = 0;
							this.endTransition();
							this.beginStage();
							break;
						default:
							break;
						}
						break;
					}
					default:
						break stateSwitch;
					}
					this.proceed();
					break;
			}

			case 5: { // 主菜单
					DrawUtil.fillScreen(GameCanvas.graphics, 16711680);
					DrawUtil.setClip(GameCanvas.graphics, 0, 0, 240, 320);
					GameCanvas.graphics.drawImage(backgroundImages[1], 0, 0, 20);
					DrawUtil.fillTranslucentRect(GameCanvas.graphics, 0, 295, 240, 20, 2130706432);
					DrawUtil.drawRegion(GameCanvas.graphics, backgroundImages[3], 63, 296, 113, 18, 0, (GameCanvas.menuIndex - 1) * 18);
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[4], 50 - this.animFrame3 / 3 % 3, 297);
					DrawUtil.drawRegionMirrored(GameCanvas.graphics, backgroundImages[4], 178 + this.animFrame3 / 3 % 3, 297, 12, 17, 0, 0);
					this.animFrame3++;
					this.animFrame3 %= 12;
					if (isKeyPressed(49184)) {
						switch (GameCanvas.menuIndex) {
						case 1:
							for (int idx = 0; idx < Economy.records.length; idx++) {
								Economy.resetRecord(idx);
							}
							this.buyMode = true;
							GameCanvas.state = 18;
							break;
						case 2:
						case 3:
						case 4: {
							int choice = GameCanvas.menuIndex + 1;
							GameCanvas.stateTimer = 0;
							this.dialogType = (byte) (choice - 1);
							GameCanvas.state = 11;
							break;
						}
						case 5:
							GameMidlet.openExtras();
							break;
						case 6:
							GameCanvas.state = 0;
							break;
						default:
							break;
						}
						GameCanvas.stateTimer = 0;
						levelCounter = 0;
					}
					if (isKeyPressed(5140)) {
						if (--GameCanvas.menuIndex < 1) {
							GameCanvas.menuIndex = this.dialogItems.length;
						}
						break;
					}
					if (isKeyPressed(10560) && ++GameCanvas.menuIndex > this.dialogItems.length) {
						GameCanvas.menuIndex = 1;
					}
					break;
			}

			case 6: { // 资源加载
					DrawUtil.fillScreen(GameCanvas.graphics, 0);
					GameCanvas.graphics.drawImage(backgroundImages[0], 0, 0, 20);
					TextRenderer.drawOutlined(GameCanvas.graphics, "Загрузка" + this.loadProgress
							+ "%", -1, 300, 15597476, 6362880, 20);
					int barWidth = 240 * this.loadProgress / 100;
					GameCanvas.graphics.setColor(16711680);
					GameCanvas.graphics.drawLine(0, 319, 240, 319);
					GameCanvas.graphics.setColor(16777215);
					GameCanvas.graphics.drawLine(0, 319, barWidth, 319);
					switch (this.loadProgress) {
							case 0:
									dialogImageB = null;
									dialogImageA = null;
									dialogImageC = null;
									System.gc();
									break;
							case 10:
									this.loadAnimations();
									break;
							case 20:
									this.titleImage = ImageLoader.load("/UI/title.png");
									this.footerImage = ImageLoader.load("/UI/money.png");
									panelImages[1] = ImageLoader.load("/UI/resBK.png");
									panelImages[2] = ImageLoader.load("/UI/kuang2.png");
									bottomImage = ImageLoader.load("/UI/aboutBK.png");
									dalogImage = ImageLoader.load("/UI/dalog.png");
									headImages[0] = ImageLoader.load("/UI/head.png");
									iconImage = ImageLoader.load("/UI/tableBK.png");
									backdropImage = ImageLoader.load("/UI/selPoint.png");
									frameImage3 = ImageLoader.load("/UI/iconBK.png");
									extraImage = ImageLoader.load("/UI/key.png");
									frameImage2 = ImageLoader.load("/UI/next.png");
									listIconImage = ImageLoader.load("/UI/listIcon.png");
									headerImage = ImageLoader.load("/UI/selBox.png");
									for (int idx = 0; idx < artOfWarIcons.length; idx++) {
										artOfWarIcons[idx] = ImageLoader.load("/UI/ArtOfWarIcon_" + (idx + 1) + ".png");
									}
									for (int idx = 0; idx < magicIcons.length; idx++) {
										magicIcons[idx] = ImageLoader.load("/UI/magicIcon_" + (idx + 1) + ".png");
									}
									break;
							case 30:
									for (int idx = 95; idx <= 107; idx++) {
										if (idx - 95 != 9) {
											animImages[idx] = ImageLoader.load("/b_s_image/battleActor" + (idx - 95) + ".png");
										}
									}
									animImages[151] = ImageLoader.load("/b_s_image/battleActor13.png");
									break;
							case 40:
									barImages[0] = ImageLoader.load("/f_image/num0.png");
									barImages[1] = ImageLoader.load("/f_image/num1.png");
									barImages[2] = ImageLoader.load("/f_image/num2.png");
									barImages[3] = ImageLoader.load("/f_image/num3.png");
									break;
							case 50:
								for (int idx = 0; idx < attackFlashImages.length; idx++) {
									if (attackFlashImages[idx] == null) {
										attackFlashImages[idx] = ImageLoader.load("/UI/attflash" + (idx + 1) + ".png");
									}
								}
								controlBkImage = ImageLoader.load("/UI/controlbk.png");
								badgeImage = ImageLoader.load("/UI/magic_bk.png");
								frameImage = ImageLoader.load("/UI/magic_icon.png");
								magicPointImage = ImageLoader.load("/UI/magic_point.png");
								winImage = ImageLoader.load("/UI/win.png");
								menuBkImage = ImageLoader.load("/UI/menuBK.png");
								numFlashImage = ImageLoader.load("/f_image/numflash.png");
								break;
							case 60:
								for (int idx = 0; idx < 3; idx++) {
									headImages2[idx] = ImageLoader.load("/f_image/head" + (idx + 1) + ".png");
								}
								for (int idx = 3; idx < headImages2.length; idx++) {
									headImages2[idx] = ImageLoader.load("/h_image/head" + (idx + 1) + ".png");
								}
								fireImage = ImageLoader.load("/f_image/fire.png");
								kill2FlashImage1 = ImageLoader.load("/f_image/kill2flash1.png");
								kill2FlashImage2 = ImageLoader.load("/f_image/kill2flash2.png");
								break;
							case 70:
									killBkImage = ImageLoader.load("/f_image/killBK.png");
									killFlashImage = ImageLoader.load("/f_image/killflash.png");
									lineImage = ImageLoader.load("/UI/line.png");
									selAttImage = ImageLoader.load("/UI/selatt.png");
									break;
							case 80:
									Camera.init();
									break;
							case 90:
								GameData.load();
								break;
							case 100:
								this.loadProgress = 0;
								GameCanvas.stateTimer = 1;
								this.loadScene(2);
								break stateSwitch;
							default:
								break;
					}

					++this.loadProgress;
				break;
			}

			case 7: {
					if (GameCanvas.overlayActive) {
						this.drawOverlay();
						break;
					}
					if (messageShown) {
						if (DrawUtil.fade(GameCanvas.graphics, true, 2, 1)) {
							messageShown = false;
							Font.reset();
						}
						break;
					}
					if (GameCanvas.dialogActive) {
						dialog.update();
						break;
					}
					if (GameCanvas.messageVisible) {
						Camera.draw(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.graphics);
						battleField.draw();
						this.updateMenu();
						this.handleMessageInput();
						break;
					}
					if (hasMessage) {
						Camera.draw(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.graphics);
						battleField.draw();
						this.updateMenu();
						drawMessages();
						break;
					}
					if (this.actionPending) {
						Camera.draw(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.graphics);
						battleField.draw();
						this.updateMenu();
						this.drawOptions();
						break;
					}
					boolean flashing;
					if (this.flashCount == 0) {
						flashing = false;
					} else {
						// 红白交替闪屏
						if (this.flashCount % 2 == 0) {
							DrawUtil.fillScreen(GameCanvas.graphics, 16711680);
						} else if (this.flashCount % 2 == 1) {
							DrawUtil.fillScreen(GameCanvas.graphics, 16777215);
						}
						--this.flashCount;
						flashing = true;
					}
					if (flashing) {
						battleField.draw();
						this.updateMenu();
						break;
					}
					Font.reset();
					battleField.update(true);
					Font.flush();
					Camera.draw(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.graphics);
					if (GameCanvas.state == 7) {
						battleField.draw();
						if (this.delayFrames > 0) {
							--this.delayFrames;
							if (GameCanvas.battleMode != 1 && GameCanvas.battleMode != 2) {
								String stageName = new StringBuffer(String.valueOf(stageNames[index])).toString();
								TextRenderer.drawOutlined(GameCanvas.graphics, stageName, -1, 320 - Drawable.fontHeight >> 1, 0, 16777215, 20);
							}
						}
						this.drawDigits();
						this.updateMenu();
					}
					break;
			}

			case 8: { // 声音开关提示
					switch (this.soundPromptState) {
					case 0:
						this.soundPromptState = 1;
						break;
					case 1:
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						GameCanvas.graphics.drawImage(backgroundImages[0], 0, 0, 20);
						TextRenderer.drawOutlined(GameCanvas.graphics, "Включить звук?", -1, 267 + (26 - Drawable.fontHeight >> 1), 16770143, 0, 20);
						TextRenderer.drawSoftKeys(GameCanvas.graphics, "Да", "Нет");
						if ((GameCanvas.pressedKeys & 0x8000) != 0) {
							GameCanvas.state = 6;
							setKeyState(0);
							GameCanvas.soundOn = true;
							this.soundPromptState = 0;
							break;
						}
						if ((GameCanvas.pressedKeys & 0x10000) != 0) {
							GameCanvas.state = 6;
							GameCanvas.soundOn = false;
							this.soundPromptState = 0;
						}
						break;
					default:
						break;
					}
					break;
			}

			case 9: {
					if (GameCanvas.stateTimer == 0) {
						this.drawArrows(true, false);
						++GameCanvas.stateTimer;
					}
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
					optionLabels[3] = this.debugView ? "Карта: Открыть"
							: "Карта: Закрыть";
					optionLabels[4] = GameCanvas.soundOn ? "Звук: вкл"
							: "Звук: выкл";
					this.drawList(optionLabels, GameCanvas.menuIndex, true, true,
							115, 180);
					this.handleOptionsInput();
					break;
			}

			case 11: {
					if ((GameCanvas.pressedKeys & 0x10000) != 0) {
						if (!this.hasSave) {
							GameCanvas.state = 5;
						} else {
							GameCanvas.stateTimer = 0;
							GameCanvas.state = 9;
						}
						TextRenderer.resetScroll();
						break;
					}
					if (this.dialogType == 2) {
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[2], 0, 0);
						DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 177);
						String optText = GameCanvas.soundOn ? "Звук: вкл" : "Звук: выкл";
						TextRenderer.drawOutlined(GameCanvas.graphics, optText, 240 - Drawable.font.stringWidth(optText) >> 1, 160, 0, 16777215, 20);
						TextRenderer.drawSoftKeys(GameCanvas.graphics, "Изменение", "Назад");
						if (isKeyPressed(49184)) {
							GameCanvas.soundOn = !GameCanvas.soundOn;
							setKeyState(0);
						}
						break;
					}
					if (this.dialogType == 4) {
						TextRenderer.drawScrollingText(GameCanvas.graphics, GameData.aboutText, 120, 39, 280, backgroundImages[2], null);
						DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 195);
						if (isKeyPressed(5140)) {
							TextRenderer.scrollUp();
						}
						if (isKeyPressed(10560)) {
							TextRenderer.scrollDown();
						}
						break;
					}
					if (this.dialogType == 3) {
						TextRenderer.drawScrollingText(GameCanvas.graphics, GameData.helpText, 120, 39, 280, backgroundImages[2], null);
						DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 213);
						if (isKeyPressed(5140)) {
							TextRenderer.scrollUp();
						}
						if (isKeyPressed(10560)) {
							TextRenderer.scrollDown();
						}
					}
					break;
			}

			case 14: {
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
					switch (this.gold) {
					case 0:
						this.handleMenuInput(this.menuItemsAlt);
						break;
					case 1:
						this.handleQuantityInput(1);
						break;
					case 2:
						this.handlePriceList(1);
						break;
					case 3:
						this.handleQuantityInput(1);
						break;
					case 10:
						this.drawUpgradePanel();
						break;
					case 20:
						this.drawPriceList(1);
						this.handleShopAction(2);
						break;
					case 30:
						this.drawQuantityPanel(1);
						this.handleShopAction(3);
						break;
					case 100:
						this.confirmUpgrade();
						break;
					default:
						break;
					}
					break;
			}

			case 16:
				DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
				if (TextRenderer.drawNotice(GameCanvas.graphics)) {
					GameCanvas.state = GameCanvas.returnState;
					break;
				}
				if (isKeyPressed(65536)) {
					TextRenderer.closeNotice();
				}
				break;

			case 17: { // 右侧菜单
					System.out.println("Right-Menu-State = " + this.cursorCol);
					DrawUtil.fillScreen(GameCanvas.graphics, 0);
					switch (this.cursorCol) {
						case 0:
							this.drawRightMenu();
							break;
						case 1:
							this.drawDetailScreen();
							if (isKeyPressed(65536)) {
								this.cursorCol = 0;
								this.pageIndex = 0;
								break;
							}
							if (isKeyPressed(16416)) {
								this.cursorCol = this.cursorCol * 10;
							}
							break;
						case 2:
							this.updateMap();
							break;
						case 3: {
							DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[2], 0, 0);
							this.drawArrows(true, true);
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 69);
							DrawUtil.drawImage(GameCanvas.graphics, panelImages[1], 23, 91);
							DrawUtil.drawRegion(GameCanvas.graphics, panelImages[1], 23, 146, 198, 95, 0, 5);
							GameCanvas.graphics.setColor(16577514);
							GameCanvas.graphics.fillRect(31, 96, 182, 140);
							int target;
							if ((target = choiceBox.drawTargets(GameCanvas.graphics, 31, 118, 182, 118)) >= 0) {
								TextRenderer.drawOutlined(
										GameCanvas.graphics,
										"Название",
										35 + (Drawable.charWidth * 5 - Drawable.font
												.stringWidth("Название") >> 1),
										96, 16777215, 7105644, 20);
							}
							if (hasMessage) {
								drawMessages();
								break;
							}
							if (isKeyPressed(65536)) {
								TextRenderer.setScrolling(false);
								choiceBox.resetSelection();
								this.cursorCol = 0;
								break;
							}
							if (isKeyPressed(49184) && target >= 0) {
								addMessage("Цель:" + Economy.targetName(target));
								TextRenderer.setScrolling(false);
								break;
							}
							if (isKeyPressed(1028)) {
								TextRenderer.setScrolling(false);
								choiceBox.selectPrevious();
								break;
							}
							if (isKeyPressed(2304)) {
								TextRenderer.setScrolling(false);
								choiceBox.selectNext();
							}
							break;
						}
						case 4:
							this.drawFrame();
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 87);
							choiceBox.drawItems(GameCanvas.graphics,
									Economy.itemTable.length, 31, 46, 182, 140);
							choiceBox.drawDescription(
									Economy.describeItem(Economy.itemIdAt(choiceBox.selectedIndex()),
											1), 168, 60, 208);
							if (isKeyPressed(65536)) {
								TextRenderer.setScrolling(false);
								choiceBox.resetSelection();
								this.cursorCol = 0;
								break;
							}
							if (isKeyPressed(49184)) {
								TextRenderer.setScrolling(false);
								this.cursorCol = this.cursorCol * 10;
								break;
							}
							if (isKeyPressed(1028)) {
								TextRenderer.setScrolling(false);
								choiceBox.selectPrevious();
								break;
							}
							if (isKeyPressed(2304)) {
								TextRenderer.setScrolling(false);
								choiceBox.selectNext();
							}
							break;
						case 5:
							this.drawMethodList();
							break;
						case 6:
							this.drawSkillList();
							break;
						case 7:
							this.drawItemScreen();
							if (Economy.consumableCount() > 0) {
								choiceBox.drawDescription(
										Economy.describeItem(
												Economy.idAt(0,
														choiceBox.selectedIndex()),
												Economy.amountAt(0,
														choiceBox.selectedIndex())), 168, 60,
										208);
							}
							if (isKeyPressed(65536)) {
								TextRenderer.setScrolling(false);
								choiceBox.resetSelection();
								this.cursorCol = 0;
								break;
							}
							if (isKeyPressed(49184)) {
								if (Economy.consumableCount() > 0) {
									TextRenderer.setScrolling(false);
									this.cursorCol = this.cursorCol * 10;
								}
								break;
							}
							if (isKeyPressed(1028)) {
								TextRenderer.setScrolling(false);
								choiceBox.selectPrevious();
								break;
							}
							if (isKeyPressed(2304)) {
								TextRenderer.setScrolling(false);
								choiceBox.selectNext();
							}
							break;
						case 8:
								this.drawCountScreen();
								if (isKeyPressed(65536)) {
									TextRenderer.setScrolling(false);
									choiceBox.resetSelection();
									this.cursorCol = 0;
									this.fieldIndex = 0;
									break;
								}
								if (isKeyPressed(49184)) {
									if (this.fieldIndex == 0 && Economy.equipmentCount() > 0) {
										this.cursorCol = this.cursorCol * 10;
										break;
									}
									if (this.fieldIndex == 1 && Economy.materialCount() > 0) {
										TextRenderer.setScrolling(false);
										this.cursorCol = this.cursorCol * 10;
									}
									break;
								}
								if (isKeyPressed(1028)) {
									TextRenderer.setScrolling(false);
									choiceBox.selectPrevious();
									break;
								}
								if (isKeyPressed(2304)) {
									TextRenderer.setScrolling(false);
									choiceBox.selectNext();
									break;
								}
								if (isKeyPressed(4112)) {
									this.fieldIndex = 0;
									choiceBox.resetSelection();
									TextRenderer.setScrolling(false);
									break;
								}
								if (isKeyPressed(8256)) {
									this.fieldIndex = 1;
									choiceBox.resetSelection();
									TextRenderer.setScrolling(false);
								}
							break;
						case 10:
							this.drawStatsScreen();
							break;
						case 40:
							DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[2], 0, 0);
							DrawUtil.drawImage(GameCanvas.graphics, panelImages[1], 23, 83);
							DrawUtil.drawRegion(GameCanvas.graphics, panelImages[1], 23,
									138, 198, 95, 0, 5);
							GameCanvas.graphics.setColor(16577514);
							GameCanvas.graphics
									.fillRect(31, 88, 182, 140);
							this.drawArrows(true, true);
							DrawUtil.drawRegion(
									GameCanvas.graphics,
									this.titleImage,
									240 - this.titleImage.getWidth() >> 1,
									3, 36, 18, 0, 87);
							TextRenderer.drawWrappedText(GameCanvas.graphics,
									Economy.itemDetail(choiceBox.selectedIndex()), 0, 31,
									88, 182, 140);
							if (isKeyPressed(65536)) {
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
								break;
							}
							if (isKeyPressed(49184)) {
								this.cursorCol = this.cursorCol * 10;
								TextRenderer.setScrolling(false);
							}
							break;
						case 70: {
							this.drawItemScreen();
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 142);
							if (GameCanvas.messageVisible) {
								if (ChoiceBox.updateToast(240, 1)) {
									this.cursorCol = this.cursorCol / 10;
								}
								break;
							}
							int choice;
							if ((choice = choiceBox.chooseAction("Использовать", "Отбросить", "Отмена")) == 1) {
								this.cursorCol = this.cursorCol * 10;
								break;
							}
							if (choice == 2) {
								++this.cursorCol;
								TextRenderer.setScrolling(false);
								break;
							}
							if (choice == 3) {
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
							}
							break;
						}
						case 71: {
							this.drawItemScreen();
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 142);
							int answer;
							if ((answer = choiceBox.confirm("Отбросить элементы?", "Да",
									"Нет")) == 1) {
								if (Economy.discard(choiceBox.selectedIndex())) {
									this.cursorCol = this.cursorCol / 10;
									choiceBox.resetSelection();
									TextRenderer.setScrolling(false);
									break;
								}
								ChoiceBox.showToast("Не покупается");
								--this.cursorCol;
								TextRenderer.setScrolling(false);
								break;
							}
							if (answer == 2) {
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
							}
							break;
						}
						case 80: {
							this.drawCountScreen();
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 160);
							if (this.fieldIndex == 0) {
								int choice;
								if ((choice = choiceBox.chooseAction("Использовать", "Отбросить", "Отмена")) == 1) {
									this.cursorCol = this.cursorCol * 10;
									TextRenderer.setScrolling(false);
									break;
								}
								if (choice == 2) {
									++this.cursorCol;
									TextRenderer.setScrolling(false);
									break;
								}
								if (choice == 3) {
									this.cursorCol = this.cursorCol / 10;
									TextRenderer.setScrolling(false);
								}
								break;
							}
							int answer;
							if ((answer = choiceBox.confirm(
									"Отбрасывать" + Economy.nameOf(Economy.idAt(2,
											choiceBox.selectedIndex()))
											+ "\uff1f",
									"Да", "Нет")) == 1) {
								Economy.addMaterial(Economy.idAt(2,
										choiceBox.selectedIndex()), -1);
								choiceBox.resetSelection();
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
								break;
							}
							if (answer == 2) {
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
							}
							break;
						}
						case 81: {
							DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[2], 0, 0);
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 160);
							DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 160);
							int answer;
							if ((answer = choiceBox.confirm("Отбросить элементы?", "Да", "Нет")) == 1) {
								Economy.addEquipment(Economy.idAt(1, choiceBox.selectedIndex()), -1);
								choiceBox.resetSelection();
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
								break;
							}
							if (answer == 2) {
								this.cursorCol = this.cursorCol / 10;
								TextRenderer.setScrolling(false);
							}
							break;
						}
						case 400: {
								DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[2], 0, 0);
								DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 87);
								this.drawArrows(true, true);
								if (GameCanvas.messageVisible) {
									if (ChoiceBox.updateToast(240, 1)) {
										this.cursorCol = this.cursorCol / 100;
									}
									break;
								}
								int answer;
								if ((answer = choiceBox.confirm(
										"Куп. оборудования?",
										"Да",
										"Нет")) == 1) {
									if (Economy.craft(choiceBox.selectedIndex())) {
										ChoiceBox.showToast("Успешно.");
										break;
									}
									ChoiceBox.showToast("Ошибка, мло материалов.");
									break;
								}
								if (answer == 2) {
									this.cursorCol = this.cursorCol / 10;
									TextRenderer.setScrolling(false);
								}
							break;
						}
						case 700:
								this.drawDetailScreen();
								this.drawArrows(true, false);
								if (isKeyPressed(65536)) {
									this.cursorCol = this.cursorCol / 100;
									this.pageIndex = 0;
									break;
								}
								if (isKeyPressed(49184)) {
									if (Economy.useItem(this.pageIndex,
											choiceBox.selectedIndex())) {
										ChoiceBox.showToast("Успешно.");
										this.cursorCol = this.cursorCol * 10;
										TextRenderer.setScrolling(false);
									} else {
										ChoiceBox.showToast("Нельзя, операция не выполнена.");
										this.cursorCol = this.cursorCol * 10;
										TextRenderer.setScrolling(false);
									}
								}
							break;
						case 800:
								this.drawDetailScreen();
								this.drawArrows(true, false);
								if (isKeyPressed(65536)) {
									this.cursorCol = this.cursorCol / 100;
									this.pageIndex = 0;
									break;
								}
								if (isKeyPressed(49184) && Economy.amountAt(1, choiceBox.selectedIndex()) > 0) {
									Economy.equipItem(this.pageIndex, Economy.idAt(1, choiceBox.selectedIndex()));
								}
							break;
						case 7000:
								this.drawDetailScreen();
								if (GameCanvas.messageVisible && ChoiceBox.updateToast(240, 1)) {
									this.cursorCol = this.cursorCol / 1000;
									this.pageIndex = 0;
								}
								break;
						default:
							break;
					}
					break;
			}

			case 18:
				this.updateMap();
				break;
			case 19:
				this.drawSaveSlots();
				break;
			default:
				break;
		}
			if (GameCanvas.keyClearFlag != 0) {
				GameCanvas.keyStates = 0;
			}

			GameCanvas.keyClearFlag = 0;
			GameCanvas.graphics = null;
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
