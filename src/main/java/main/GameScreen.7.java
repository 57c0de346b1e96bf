package main;

import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.TextRenderer;

public final class GameScreen extends GameCanvas implements Drawable {

	public static SkillPanel dialog = new SkillPanel();
	public static Image[] images;
	private Image portrait;
	static Image arrowImage;
	static Image backdropImage;
	static Image[] barImages = new Image[4];
	static Image frameImage;
	private static Image dalogImage;
	static Image cursorImage;
	private boolean exitFlag;
	private boolean portraitOnRight;

	public static boolean musicFlag = false;
	private int labelHalignIndex;
	int selection = 0;
	private int gold;
	private int menuCode;

	private short[] itemIds;
	private short[] activeItems;
	static int tickCount;
	static byte[] keyBuffer = new byte[13];
	static boolean eventFlag = false;

	private static boolean dirtyFlag;

	private byte dialogType;
	private boolean debugView;
	private static int dialogId;

	private static int goldAmount;
	private static int dialogType2;
	private static String[] dialogLines;

	// Opens a dialog unless one is already showing; dialogType2 % 10 picks the text source
	public static void drawCursor(int dialogId2, int dialogType2) {
		if (!dialogActive) {
			GameScreen.dialogType2 = dialogType2;
			GameScreen.goldAmount = 0;
			GameScreen.dialogId = dialogId2;
			dialogActive = true;
			TextRenderer.setFinished(false);
			switch (GameScreen.dialogType2 % 10) {
				case 0 :
					GameScreen.dialogLines = GameData.dialogs[GameScreen.dialogId];
					break;
			}
		}
	}

	private void resetState(boolean newGame) {
		GameScreen.dirtyFlag = false;
		GameCanvas.busy = false;
		tickCount = 0;
		dialogActive = false;
		eventFlag = false;
		GameCanvas.keyStates = 0;
		labelHalignIndex = 0;

		int count = 0;
		int index;
		for (index = 0; index < Economy.itemCount(); index++) {
			if (((Economy.itemFlags(index) & 0x14) == 20) || ((Economy.itemFlags(index) & 0x24) == 36)) {
				count++;
			}
		}

		itemIds = new short[count];
		index = 0;

		for (short id = 0; id < Economy.itemCount(); id++) {
			if (((Economy.itemFlags(id) & 0x14) == 20) || ((Economy.itemFlags(id) & 0x24) == 36)) {
				itemIds[index++] = id;
			}
		}

		count = 0;

		for (index = 0; index < Economy.itemCount(); index++) {
			if (((Economy.itemFlags(index) & 0x84) == 132) || ((Economy.itemFlags(index) & 0x104) == 260) || ((Economy.itemFlags(index) & 0x204) == 516) || ((Economy.itemFlags(index) & 0x404) == 1028)) {
				count++;
			}
		}

		activeItems = new short[count];
		index = 0;

		for (short id = 0; id < Economy.itemCount(); id++) {
			if (((Economy.itemFlags(id) & 0x84) == 132) || ((Economy.itemFlags(id) & 0x104) == 260) || ((Economy.itemFlags(id) & 0x204) == 516) || ((Economy.itemFlags(id) & 0x404) == 1028)) {
				activeItems[index++] = id;
			}
		}

		Font.reset();
		GameScreen.keyBuffer[0] = (byte) 0;

		if (newGame) {
			musicFlag = false;
			GameCanvas.mapId = 602;

			for (index = 1; index < keyBuffer.length; index++) {
				GameScreen.keyBuffer[index] = (byte) 10;
			}
		}

		dialog.setLevel(1);
		Economy.init(newGame);
		Transition.reset();
	}

	private void handleInput() {
		if (isUpHeld(true) && (--GameCanvas.menuIndex) < 0) {
			GameCanvas.menuIndex = GameScreen.actionNames.length - 1;
		}

		if (isLeftHeld(true) && (++GameCanvas.menuIndex) >= GameScreen.actionNames.length) {
			GameCanvas.menuIndex = 0;
		}

		if (isKeyHeld(65536)) {
			GameCanvas.gameState = 7;
			GameCanvas.stateStep = 0;
			releaseImages(false);
			loadLevelImages(GameCanvas.mapId);

			for (int index = 0; index < GameCanvas.sprites.length; index++) {
				GameCanvas.sprites[index].reset();
			}

			setKeyState(1);
		}

		if (isKeyHeld(49184)) {
			switch (GameCanvas.menuIndex) {
				case 0 :
					Transition.start(3);
					return;

				case 1 :
					Transition.start(1);
					return;

				case 2 :
					GameCanvas.gameState = 7;
					GameCanvas.stateStep = 0;
					releaseImages(false);
					loadLevelImages(GameCanvas.mapId);

					for (int index = 0; index < GameCanvas.sprites.length; index++) {
						GameCanvas.sprites[index].reset();
					}

					setKeyState(1);
					return;

				case 3 :
					debugView = !debugView;
					return;

				case 4 :
					GameCanvas.optionFlag = !GameCanvas.optionFlag;
					return;

				case 5 :
					GameCanvas.gameState = 11;
					dialogType = (byte) 3;
					return;

				case 6 :
					restart();
					break;
			}
		}
	}

	public final void drawDialog() {
		if (!dialogActive) {
			return;
		}

		int dy = 0;
		int dheight = dalogImage.getHeight();
		int dhx2 = dheight + dy;
		int dw = dalogImage.getWidth() - 8;

		// style 0: box at the bottom with a speaker portrait; style 1: text centred on black
		if ((dialogType2 / 10) == 0) {
			if (!exitFlag) {
				// speaker name: the line up to and including the full-width colon
				String s = new String();
				int index = 0;

				do {
					s = new StringBuffer(String.valueOf(s)).append(dialogLines[goldAmount].charAt(index)).toString();
				} while ((dialogLines[goldAmount].charAt(index++) != 65306) && (index < dialogLines[goldAmount].length()));

				String s2 = new String();
				exitFlag = true;
				portraitOnRight = false;

				if (s.equals("\u041d\u0435\u043e:")) {
					s2 = "head1.png";
					portraitOnRight = true;
				} else if (s.equals("\u042d\u043b\u0438\u044f:")) {
					s2 = "head2.png";
					portraitOnRight = true;
				} else if (s.equals("\u0423\u0447\u0435\u043d\u0438\u043a\u0438:")) {
					s2 = "head2.png";
					portraitOnRight = true;
				} else if (s.equals("\u0424\u0435\u0442\u0438\u0434\u0430:")) {
					s2 = "head3.png";
					portraitOnRight = true;
				} else if (s.equals("\u0414\u0435\u043d\u044c\u0433\u0438:")) {
					s2 = "head7.png";
				} else if (s.equals("\u0410\u043b\u043e\u044d\u044f:")) {
					s2 = "head8.png";
				} else if (s.equals("\u041a\u0440\u044e\u0433:")) {
					s2 = "head9.png";
				} else if (s.equals("\u0420\u0430\u0431\u043e\u0442\u0430:")) {
					s2 = "head9.png";
				} else {
					exitFlag = false;
				}

				try {
					if (exitFlag) {
						portrait = Image.createImage("/h_image/" + s2);
					}
				} catch (Exception e) {
				}
			}

			if (exitFlag) {
				if (portraitOnRight) {
					DrawUtil.drawImage(GameCanvas.graphics, portrait, 0, 320 - dheight - portrait.getHeight());
				} else {
					DrawUtil.drawImage(GameCanvas.graphics, portrait, 240 - portrait.getWidth(), 320 - dheight - portrait.getHeight());
				}
			}

			DrawUtil.drawImage(GameCanvas.graphics, dalogImage, 0, 320 - dheight);
			TextRenderer.drawText(GameCanvas.graphics, dialogLines[goldAmount], (0), (240 - dw >> 1), ((dheight - (Drawable.fontHeight << 1) >> 1) + 320 - dheight), (dw), (Drawable.fontHeight << 1));
		} else if ((dialogType2 / 10) == 1) {
			int dy2 = (320 - dhx2 >> 1);
			DrawUtil.fillScreen(GameCanvas.graphics, 0x000000);
			TextRenderer.drawText(GameCanvas.graphics, dialogLines[goldAmount], 0xFFFFFF, (240 - dw >> 1), ((dhx2 - (Drawable.fontHeight << 1) >> 1) + dy2), (dw), (Drawable.fontHeight << 1));
		}

		if (isKeyHeld(49184) && TextRenderer.isFinished()) {
			TextRenderer.setFinished(false);
			goldAmount++;
			portrait = null;
			exitFlag = false;
			System.gc();

			if (goldAmount >= dialogLines.length) {
				goldAmount = 0;
				dialogActive = false;
				dialogLines = null;

				// effects that follow the end of a dialog
				switch (dialogType2 % 10) {
					case 0 :
						switch (dialogId) {
							case 6 :
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043d\u0430\u0437\u0430\u0434 \u0432 \u0428\u0430\u043e\u043b\u0438\u043d\u044c");
								addMessage("4, \u0432\u043b\u0435\u0432\u043e, 6 \u0432\u043f\u0440\u0430\u0432\u043e, 2 \u0438\u0434\u0438 \u0432\u043f\u0435\u0440\u0451\u0434, 8 \u043d\u0430\u0437\u0430\u0434.");
								Economy.setQuestState(0, 1);
								break;

							case 7 :
								addMessage("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0440\u0442\u0443 \u0410\u043b\u043e\u044d\u044f");
								keyBuffer[1] = (byte) 9;
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u0438\u0434\u0438\u0442\u0435 \u043a \u0433\u043e\u0440\u0435 \u042d\u043c\u044b");
								Economy.setQuestState(0, 3);
								Economy.setQuestState(1, 1);
								break;

							case 10 :
								addMessage("\u041f\u044f\u0442\u044c \u0441\u0432\u044f\u0449\u0435\u043d\u043d\u044b\u0445 \u0433\u043e\u0440");
								keyBuffer[2] = (byte) 9;
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043f\u044f\u0442\u044c \u0441\u0432\u044f\u0449\u0435\u043d\u044b\u0445 \u0433\u043e\u0440");
								Economy.setQuestState(1, 3);
								Economy.setQuestState(2, 1);
								break;

							case 11 :
								Transition.start(0);
								break;

							case 15 :
								addMessage("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0440\u0442\u0443 \u0432 \u0414\u043e\u043b\u0438\u043d\u0435");
								keyBuffer[3] = (byte) 9;
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043d\u0443\u0436\u043d\u043e \u0432\u0441\u0451 \u0438\u0441\u0441\u043b\u0435\u0434\u043e\u0432\u0430\u0442\u044c");
								Economy.setQuestState(2, 3);
								Economy.setQuestState(3, 1);
								break;

							case 20 :
								addMessage("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0440\u0442\u0443 \u0413\u043e\u0440\u044b \u042d\u043c\u044b");
								keyBuffer[5] = (byte) 9;
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u0438\u0434\u0438\u0442\u0435 \u043a \u0433\u043e\u0440\u0435 \u042d\u043c\u044b");
								Economy.setQuestState(3, 3);
								Economy.setQuestState(4, 1);
								break;

							case 23 :
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043d\u0443\u0436\u043d\u043e \u0438\u0434\u0442\u0438 \u043a \u043f\u044f\u0442\u0438 \u0441\u0432\u044f\u0449\u0435\u043d\u044b \u0433\u043e\u0440\u0430\u043c");
								Economy.setQuestState(4, 3);
								Economy.setQuestState(5, 1);
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(54) + " x3");
								Economy.addEquipment(54, 3);
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c 5000 \u0437\u043b.");
								Economy.addMoney(50000);
								break;

							case 24 :
								addMessage("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 #");
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043d\u043e\u0432\u044b\u0439 \u043d\u0430\u0432\u044b\u043a");
								dialog.setLevel(2);
								break;

							case 38 :
								addMessage("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 #");
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043d\u043e\u0432\u044b\u0439 \u043d\u0430\u0432\u044b\u043a");
								dialog.setLevel(3);
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u042d\u043c\u043c\u0430");
								Economy.setQuestState(5, 3);
								Economy.setQuestState(6, 1);
								break;

							case 39 :
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043a \u043f\u044f\u0442\u0451\u0440\u043a\u0435");
								Economy.setQuestState(6, 3);
								Economy.setQuestState(7, 1);
								addMessage("\u042d\u043b\u0438\u044f, \u043f\u0440\u0438\u043e\u0431\u0440\u0435\u0441\u0442\u0438 \u043d\u0430\u0432\u044b\u043a\u0438\u300a" + Economy.skillName(9) + "\u300b");
								Economy.learnSkill(1, (short) 9);
								break;

							case 46 :
								keyBuffer[6] = (byte) 9;
								break;

							case 50 :
								addMessage("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0440\u0442\u0443 \u0413\u043e\u0441\u0443\u0434\u0430\u0440\u0441\u0442\u0432\u043e");
								keyBuffer[7] = (byte) 9;
								addMessage("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0440\u0442\u0443 \u0413\u043e\u0440\u0438\u0437\u043e\u043d\u0442");
								keyBuffer[9] = (byte) 9;
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u0438\u0434\u0442\u0438 \u043d\u0430 \u0417\u0430\u043f\u0430\u0434");
								Economy.setQuestState(7, 3);
								Economy.setQuestState(8, 1);
								break;

							case 53 :
								Economy.setQuestState(8, 3);
								Economy.setQuestState(9, 1);
								break;

							case 56 :
								addMessage("\u0424\u0435\u0442\u0438\u0434\u0430, \u043f\u0440\u0438\u043e\u0431\u0440\u0435\u0441\u0442\u0438 \u043d\u043e\u0432\u044b\u0435 \u043d\u0430\u0432\u044b\u043a\u0438" + Economy.skillName(14) + "\u300b");
								Economy.learnSkill(2, (short) 14);
								break;

							case 63 :
								addMessage("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u0440\u0442\u0443 \u0414\u0438\u043a\u0438\u0439 \u041b\u0435\u0441");
								keyBuffer[11] = (byte) 9;
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u0437\u0430\u043f\u0430\u0434");
								Economy.setQuestState(11, 3);
								Economy.setQuestState(12, 1);
								break;

							case 67 :
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043f\u044f\u0442\u044c \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0445");
								Economy.setQuestState(12, 3);
								Economy.setQuestState(13, 1);
								break;

							case 89 :
								Economy.setQuestState(9, 3);
								Economy.setQuestState(10, 1);
								break;

							case 93 :
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u0432\u043e\u0439\u0442\u0438 \u0432\u043e \u0434\u0432\u043e\u0440\u0435\u0446");
								Economy.setQuestState(10, 3);
								Economy.setQuestState(11, 1);
								break;

							case 96 :
								drawIcon(5);
								break;

							case 97 :
								drawCursor(140, 0);
								Economy.questFlags[23] = 1;
								break;

							case 98 :
								drawCursor(141, 0);
								Economy.questFlags[23] = 2;
								break;

							case 99 :
								Economy.setQuestState(14, 3);
								Economy.questFlags[23] = 3;
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(57) + " x6");
								Economy.addItem(57, 6);
								break;

							case 101 :
								drawIcon(8);
								break;

							case 102 :
								Economy.questFlags[21] = 1;
								Economy.setQuestState(15, 1);
								break;

							case 103 :
								drawIcon(9);
								break;

							case 105 :
								Economy.questFlags[22] = 1;
								Economy.setQuestState(16, 1);
								break;

							case 106 :
								Economy.questFlags[22] = 2;
								break;

							case 107 :
								Economy.questFlags[22] = 3;
								Economy.setQuestState(16, 3);
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(58) + " x3");
								Economy.addItem(58, 3);
								break;

							case 108 :
								loadUiImages();
								gold = 0;
								menuCode = 0;
								GameCanvas.gameState = 3;
								break;

							case 109 :
								loadUiImages();
								gold = 0;
								menuCode = 0;
								GameCanvas.gameState = 14;
								break;

							case 110 :
								addMessage("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435: \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043e\u0434\u0438\u043d \u0438\u0437 \u0442\u0435\u043a\u0441\u0442\u043e\u0432");
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043d\u0430\u0436\u043c\u0438\u0442\u0435 5, \u0447\u0442\u043e\u0431\u044b \u0432\u044b\u0431\u0440\u0430\u0442\u044c \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0432\u0443\u044e\u0449\u0438\u0439 \u0442\u0435\u043a\u0441\u0442.");
								break;

							case 111 :
								Economy.setQuestState(17, 1);
								break;

							case 112 :
								addMessage("\u041d\u0435\u043e, \u043f\u0440\u0438\u043e\u0431\u0440\u0435\u0441\u0442\u0438 \u043d\u0430\u0432\u044b\u043a\u0438\u300a" + Economy.skillName(4) + "\u300b");
								Economy.learnSkill(0, (short) 4);
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(58) + " x3");
								Economy.addItem(58, 3);
								Economy.setQuestState(17, 3);
								break;

							case 113 :
								drawIcon(10);
								break;

							case 114 :
								Economy.questFlags[20] = 1;
								Economy.setQuestState(18, 1);
								break;

							case 115 :
								Economy.questFlags[24] = 1;
								Economy.setQuestState(19, 1);
								break;

							case 117 :
								Economy.questFlags[24] = 2;
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(59) + " x3");
								Economy.addItem(59, 3);
								Economy.setQuestState(19, 3);
								break;

							case 118 :
								drawIcon(11);
								break;

							case 119 :
								Economy.questFlags[25] = 1;
								Economy.setQuestState(21, 1);
								break;

							case 120 :
								drawIcon(12);
								break;

							case 121 :
								Economy.questFlags[26] = 2;
								break;

							case 123 :
								Economy.questFlags[26] = 3;
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(61) + " x3");
								Economy.addItem(61, 3);
								Economy.setQuestState(24, 3);
								break;

							case 124 :
								drawIcon(13);
								break;

							case 125 :
								Economy.questFlags[27] = 2;
								break;

							case 127 :
								Economy.questFlags[27] = 3;
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(59) + " x3");
								Economy.addItem(59, 3);
								Economy.setQuestState(20, 3);
								break;

							case 128 :
								Economy.questFlags[28] = 1;
								Economy.setQuestState(22, 1);
								break;

							case 129 :
								Economy.questFlags[28] = 3;
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(60) + " x3");
								Economy.addItem(60, 3);
								Economy.setQuestState(22, 3);
								break;

							case 130 :
								Economy.questFlags[28] = 2;
								break;

							case 132 :
								drawIcon(14);
								break;

							case 133 :
								Economy.questFlags[29] = 1;
								Economy.setQuestState(25, 1);
								break;

							case 134 :
								Economy.removeItem(62, 20);
								Economy.questFlags[29] = 3;
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c" + Economy.itemName(61) + " x3");
								Economy.addItem(61, 3);
								Economy.setQuestState(25, 3);
								break;

							case 136 :
								drawIcon(15);
								break;

							case 137 :
								Economy.questFlags[30] = 1;
								Economy.setQuestState(23, 1);
								break;

							case 138 :
								Economy.removeItem(63, 30);
								Economy.questFlags[30] = 3;
								addMessage("Vip \u0441\u0442\u0430\u0442\u0443\u0441, \u0432\u044b \u043c\u043e\u0436\u0438\u0442\u0435 \u043f\u043e\u043b\u0443\u0447\u0430\u0442\u044c 8% \u0441\u043a\u0438\u0434\u043a\u0438.");
								Economy.setQuestState(23, 3);
								break;

							case 140 :
								drawIcon(6);
								break;

							case 141 :
								drawIcon(7);
								break;

							case 145 :
								addMessage("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 7, \u0447\u0442\u043e\u0431\u044b \u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043d\u0430\u0432\u044b\u043a \"\u043e\u0431\u043b\u0430\u043a\u0430\"");
								break;
						}
						break;
				}
			}
		}
	}
}
