package main;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.FrameTimer;
import unnamed.TextRenderer;

// Экраны меню: информационная панель, слоты, навыки, методы и параметры персонажа.
public final class GameScreen extends GameCanvas implements Drawable {

    public static Party party = new Party();
    public static ChoiceBox choiceBox = new ChoiceBox();
    public static Image[] animImages;
    /** Полоса заголовка экрана (кадры по 18 пикселей). */
    private Image headImage;
    /** Нижняя панель со счётчиком. */
    private Image footerImage;
    /** Цифры счётчика нижней панели. */
    private Image cursorIcon;
    /** Иконки строк слотов (16×17). */
    private Image rowIcon;
    static Image[] portraitImages = new Image[2];
    /** Лист надписей (25×13). */
    private Image ICON_IMG;
    static Image[] FRAME_IMG = new Image[5];
    /** Анимированный курсор выбора (4 кадра по 45 пикселей). */
    static Image SKELITOR_EYE_IMG;
    /** Стрелки прокрутки. */
    static Image scrollArrowImage;
    /** Рамка ячейки. */
    static Image slotFrameImage;
    /** Полоса под названием. */
    static Image nameBarImage;
    static Image[] ICON_IMG_LIST = new Image[3];
    static Image[] MAGIC_FRAMES = new Image[15];
    static Image bottomImage;
    static Image BR_BTN_IMG;
    static Image[] BAR_IMG = new Image[4];
    static Image[] SKILL_SELECTOR = new Image[3];
    static Image CONTROL_BK_IMG;
    static Image BADGE_IMG;
    static Image frame63Img;
    private static Image[] backgroundImages = new Image[5]; // фоны списков
    static Image headerImage;

    private boolean actionPending;
    /** Какая из двух частей панели выделена. */
    private boolean busy;
    private int cursorRow;              // номер текста в информационной панели
    private int cursorCol;
    private int rowIndex;               // выбранная строка слотов (0..3)
    private int slot2Index;             // выбранная вкладка (0..1)
    private int listIndex;              // выбранный персонаж в списке навыков
    private int scrollOffset;           // первая видимая ячейка навыков
    private int columnIndex;            // выбранная колонка (0..2)
    private int methodIndex;            // выбранная ячейка методов
    private int animFrame;              // кадр анимации курсора (0..3)
    private int pageIndex;              // выбранный персонаж

    // =====================================================
    //  Информационная панель
    // =====================================================

    private void drawInfoPanel() {
	int rowH = Drawable.fontHeight + 1;
	String[] lines = TextRenderer.wrapText(
		GameData.textLines[cursorRow * 2], Drawable.font, 232);
	String[] sub = TextRenderer.wrapText(
		GameData.textLines[cursorRow * 2 + 1], Drawable.font, 232);
	int questionH = lines.length * rowH + 1;
	int answerH = sub.length * rowH;
	int totalH = questionH + answerH + 2 * 3;
	int py = (320 - totalH) >> 1;
	DrawUtil.drawPanel(graphics, 0, py, 240, totalH,
		1710104, 6840360);
	DrawUtil.drawPanel(graphics, 3, py + 3, 240 - 6, totalH - 6,
		6840360, 14474437);
	graphics.setColor(12630930);
	if (!busy) {
	    graphics.fillRect(5, py + 3 + 2, 240 - 10, questionH - 2);
	    for (int i = 0; i < lines.length; i++) {
		TextRenderer.drawText(graphics, lines[i],
			6,
			py + 3 + 1 + i * rowH, 15259487, 5459233, 20);
	    }
	    graphics.setColor(5459233);
	    for (int i = 0; i < sub.length; i++) {
		graphics.setFont(Drawable.font);
		graphics.drawString(sub[i],
			6,
			py + 3 - 1 + questionH + i * rowH, 20);
	    }
	} else {
	    graphics.fillRect(5, py + 3 - 2 + questionH, 240 - 10, answerH);
	    graphics.setColor(5459233);
	    for (int i = 0; i < lines.length; i++) {
		graphics.setFont(Drawable.font);
		graphics.drawString(lines[i],
			6,
			py + 3 + 1 + i * rowH, 20);
	    }
	    for (int i = 0; i < sub.length; i++) {
		TextRenderer.drawText(graphics, sub[i],
			6,
			py + 3 - 1 + questionH + i * rowH, 15259487, 5459233, 20);
	    }
	}
	// переключение выделенной части
	if (isKeyHeld(3332)) { busy = !busy; return; }
	// подтверждение выбора
	if (isKeyHeld(49184)) {
	    switch (cursorRow) {
	    case 0:
		if (!busy) { Economy.gold += 3; } break;
	    case 1:
		if (!busy) {
		    Economy.gold += 4; drawCursor(43, 0);
		} else {
		    Economy.gems += 4; drawCursor(44, 0);
		}
		break;
	    case 2:
		if (!busy) {
		    Economy.gold += 4; drawCursor(91, 0);
		} else {
		    Economy.gems += 4; drawCursor(92, 0);
		}
		break;
	    case 3:
		if (!busy) {
		    Economy.gold += 5; drawCursor(60, 0);
		} else {
		    Economy.gems += 5; drawCursor(61, 0);
		}
		break;
	    case 4:
		if (!busy) {
		    Economy.gold += 5; drawCursor(77, 0);
		} else {
		    Economy.gems += 5; drawCursor(77, 0);
		}
		break;
	    case 5:
		if (!busy) {
		    if (Economy.hasGold(5000)) {
		    Economy.spendGold(5000); drawCursor(97, 0); Economy.setFlag(14, 1); break;
		    } else drawCursor(100, 0);
		}
		break;
	    case 6:
		if (!busy) {
		    if (Economy.hasGold(5000)) {
		    Economy.spendGold(5000); drawCursor(98, 0); break;
		    } else drawCursor(100, 0);
		}
		break;
	    case 7:
		if (!busy) {
		    if (Economy.hasGold(10000)) {
		    Economy.spendGold(10000); drawCursor(99, 0); break;
		    } else drawCursor(100, 0);
		}
		break;
	    case 8:
		if (!busy) {
		    drawCursor(102, 0);
		}
		break;
	    case 9:
		if (!busy) {
		    drawCursor(105, 0);
		} else {
		    drawCursor(104, 0);
		}
		break;
	    case 10:
		if (!busy) {
		    drawCursor(114, 0);
		}
		break;
	    case 11:
		if (!busy) {
		    drawCursor(119, 0);
		}
		break;
	    case 12:
		if (!busy) {
		    Economy.switches[26] = 1; Economy.setFlag(24, 1); break;
		}
		break;
	    case 13:
		if (!busy) {
		    Economy.switches[27] = 1; Economy.setFlag(20, 1); break;
		}
		break;
	    case 14:
		if (!busy) {
		    drawCursor(133, 0);
		}
		break;
	    case 15:
		if (!busy) {
		    drawCursor(137, 0);
		}
		break;
	    }
	    actionPending = false;
	}
    }

    // =====================================================
    //  Слоты персонажа
    // =====================================================

    private void drawStatsScreen() {
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	drawArrows(false, true);
	DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
	DrawUtil.drawDigits(graphics, cursorIcon, Economy.cursorFrame, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 33);
	DrawUtil.drawImage(graphics, headerImage, 240 - headerImage.getWidth() >> 1, 50);
	graphics.setColor(16777215);
	graphics.drawString(Economy.pageTitles[pageIndex],
		240 - Drawable.font.stringWidth(Economy.pageTitles[pageIndex]) >> 1,
		50 + (22 - Drawable.fontHeight >> 1), 20);
	DrawUtil.drawImage(graphics, backgroundImages[4], 29, 52);
	DrawUtil.drawClippedImage(graphics, backgroundImages[4], 202, 52,
		12, 17, 0, 0);
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 21, 86);

	graphics.setColor(16777215);
	graphics.fillRect(29, 91, 182, 90);
	for (int i = 0; i < 4; i++) {
	    // разделитель строк
	    graphics.setColor(7105644);
	    graphics.drawLine(30, 112 + i * 22, 158, 112 + i * 22);
	    DrawUtil.drawImageRegion(graphics, rowIcon, 39,
		    94 + i * 22, 16, 17, i << 4, 0);
	    graphics.setColor(4268962);
	    String lbl = null;
	    lbl = Economy.slots[pageIndex][i] < 0 ? "Пусто"
		    : Economy.slotName(Economy.slotId(0, Economy.slots[pageIndex][i]));
	    if (i == rowIndex) {
		graphics.setColor(16740864);
		lbl = new StringBuffer("[ ").append(lbl).append(" ]").toString();
	    }
	    graphics.drawString(lbl, 55 + (102 - Drawable.font.stringWidth(lbl) >> 1),
		    90 + (22 - Drawable.fontHeight >> 1) + i * 22, 20);
	}
	DrawUtil.drawImageRegion(graphics, portraitImages[0], 160, 91, 51,
		90, 51 * pageIndex, 0);
	if (Economy.slots[pageIndex][rowIndex] >= 0) {
	    choiceBox.drawText(Economy.slotValue(Economy.slotId(0, Economy.slots[pageIndex][rowIndex]),
		    Economy.slotDesc(0, Economy.slots[pageIndex][rowIndex])), 168, 60, 208);
	}
	if (isKeyHeld(4112))
	{ pageIndex--; if (pageIndex < 0) pageIndex = party.count() - 1;
	TextRenderer.setDirty(false); return; }
	else if (isKeyHeld(8256))
	{ pageIndex++; if (pageIndex >= party.count()) pageIndex = 0;
	TextRenderer.setDirty(false); return; }
	else if (isKeyHeld(1028))    // переключение строк
	{ TextRenderer.setDirty(false); rowIndex--; if (rowIndex < 0) {
	    rowIndex = 3; return;
	} }
	else if (isKeyHeld(2304))
	{
	    TextRenderer.setDirty(false);
	    rowIndex++; if (rowIndex >= 4) {
		rowIndex = 0; return;
	    }
	}
	else if (isKeyHeld(65536))
	{ TextRenderer.setDirty(false); rowIndex = 0; cursorCol /= 10; }
    }

    // =====================================================
    //  Экран названий
    // =====================================================

    private void drawNameScreen() {
	drawFrame();
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 142);
	TextRenderer.drawText(graphics, "Название",
		35 + ((Drawable.columnWidth * 5) -
			Drawable.font.stringWidth("Название") >> 1),
		46, 16777215, 7105644, 20);
	TextRenderer.drawText(graphics, "Ур.",
		177 - Drawable.font.stringWidth("Ур."),
		46, 16777215, 7105644, 20);
	choiceBox.drawOptions(graphics, 0, Economy.count(),
		31, 68, 182, 118);
	DrawUtil.drawImage(graphics, bottomImage, 240 - bottomImage.getWidth() >> 1, 200);
    }

    // =====================================================
    //  Экран количества
    // =====================================================

    private void drawCountScreen() {
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 160);
	// вкладки
	for (int i = 0; i < 2; i++) {
	    if (slot2Index == i) {
		DrawUtil.drawImage(graphics, FRAME_IMG[3], 41 + i * 63, 50);
	    } else {
		DrawUtil.drawImage(graphics, FRAME_IMG[4], 41 + i * 63, 50);
	    }
	}
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 48, 56, 25, 13, 0, 143);
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 111, 56, 25, 13, 0, 156);
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 23, 81);

	graphics.setColor(16577514);
	graphics.fillRect(31, 86, 182, 90);
	TextRenderer.drawText(graphics, "Название",
		35 + ((Drawable.columnWidth * 5) -
			Drawable.font.stringWidth("Название") >> 1),
		86, 16777215, 7105644, 20);
	TextRenderer.drawText(graphics, "Кол-во",
		177 - Drawable.font.stringWidth("Кол-во"),
		86, 16777215, 7105644, 20);

	DrawUtil.drawImage(graphics, bottomImage, 240 - bottomImage.getWidth() >> 1, 200);
	DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
	DrawUtil.drawDigits(graphics, cursorIcon, Economy.cursorFrame, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
	drawArrows(true, true);
	if (slot2Index == 0) {
	    choiceBox.drawOptions(graphics, 1, Economy.ownedCount(),
		    31, 108, 182, 78);
	    if (Economy.ownedCount() > 0) {
		choiceBox.drawText(Economy.slotValue(Economy.slotId(1,
			choiceBox.selectedIndex()), 0), 168, 60, 208);
	    }
	} else {
	    choiceBox.drawOptions(graphics, 2, Economy.ownedCountB(),
		    31, 108, 182, 78);
	    if (Economy.ownedCountB() > 0 && cursorCol < 10) {
		choiceBox.drawText(Economy.slotValue(Economy.slotId(2,
			choiceBox.selectedIndex()), 0), 168, 60, 208);
	    }
	}
    }

    private int getScrollIndex() { return scrollOffset + columnIndex; }

    // =====================================================
    //  Список навыков
    // =====================================================

    private void drawSkillList() {
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 123);
	drawArrows(false, true);
	// вкладки персонажей
	for (int i = 0; i < party.count(); i++) {
	    if (listIndex == i) {
		DrawUtil.drawImage(graphics, FRAME_IMG[3], 41 + i * 63, 50);
	    } else {
		DrawUtil.drawImage(graphics, FRAME_IMG[4], 41 + i * 63, 50);
	    }
	}
	if (party.count() > 0) {
	    DrawUtil.drawImageRegion(graphics, ICON_IMG, 48, 56, 25, 13, 0, 0);
	}
	if (party.count() > 1) {
	    DrawUtil.drawImageRegion(graphics, ICON_IMG, 111, 56, 25, 13, 0, 13);
	}
	if (party.count() > 2) {
	    DrawUtil.drawImageRegion(graphics, ICON_IMG, 174, 56, 25, 13, 0, 26);
	}
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 19, 82);
	DrawUtil.drawImage(graphics, nameBarImage, 59, 144);
	// до трёх видимых ячеек навыков
	for (int i = 0; i < 3 && i < Economy.skillCount(listIndex); i++) {
	    DrawUtil.drawImage(graphics, slotFrameImage, 12 + i * 45 + 41, 96);
	    DrawUtil.drawImage(graphics,
		    MAGIC_FRAMES[Economy.skillId(listIndex, scrollOffset + i)],
		    12 + i * 45 + 41 + 8, 105);
	}
	// курсор выбора
	if (Economy.skillCount(listIndex) > 0) {
	    DrawUtil.drawImageRegion(graphics, SKELITOR_EYE_IMG,
		    48 + columnIndex * 45, 91, 45, 45,
		    45 * animFrame, 0);
	}
	// стрелки прокрутки
	if (scrollOffset > 0) {
	    DrawUtil.drawImageRegion(graphics, scrollArrowImage, 30, 105, 19, 13, 0, 0);
	}
	if (Economy.skillCount(listIndex) > 3 &&
		scrollOffset + 3 < Economy.skillCount(listIndex)) {
	    DrawUtil.drawImageRegion(graphics, scrollArrowImage, 184, 105, 19, 13, 19, 0);
	}

	if (FrameTimer.every(3)) { animFrame++; animFrame %= 4; }
	if (Economy.skillCount(listIndex) > 0) {
	    TextRenderer.drawText(graphics,
		    Economy.skillName(Economy.skillId(listIndex, getScrollIndex())),
		    -1, 144 + (26 - Drawable.fontHeight >> 1),
		    16777215, 7105644, 20);
	} else {
	    TextRenderer.drawText(graphics, "Нет", -1,
		    144 + (26 - Drawable.fontHeight >> 1),
		    16777215, 7105644, 20);
	}
	if (Economy.skillCount(listIndex) > 0) {
	    choiceBox.drawText(
		    Economy.skillDesc(Economy.skillId(listIndex, getScrollIndex())),
		    168, 60, 202);
	} else {
	    choiceBox.drawText("Нет навыков.", 168, 60, 202);
	}
	if (isKeyHeld(65536))
	{ TextRenderer.setDirty(false); listIndex = 0; columnIndex = 0; scrollOffset = 0; cursorCol = 0; return; }
	else if (isKeyHeld(1028))
	{ if (listIndex > 0) { listIndex--; columnIndex = 0; scrollOffset = 0;
	TextRenderer.setDirty(false); return; } }
	else if (isKeyHeld(2304))
	{ if (listIndex < party.count() - 1) { listIndex++; columnIndex = 0; scrollOffset = 0;
	TextRenderer.setDirty(false); return; } }
	else if (isKeyHeld(4112)) {
	    if (columnIndex > 0) {
		columnIndex--;
		TextRenderer.setDirty(false);
		return;
	    } else if (scrollOffset > 0) {
		scrollOffset--;
		TextRenderer.setDirty(false);
		return;
	    }
	} else if (isKeyHeld(8256)) {
	    if (getScrollIndex() < Economy.skillCount(listIndex) - 1) {
		if (columnIndex < 2) {
		    columnIndex++;
		    TextRenderer.setDirty(false);
		    return;
		} else {
		    scrollOffset++;
		    TextRenderer.setDirty(false);
		    return;
		}
	    }
	}
    }

    // =====================================================
    //  Список методов
    // =====================================================

    private void drawMethodList() {
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 105);
	drawArrows(false, true);
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 19, 65);
	DrawUtil.drawImage(graphics, nameBarImage, 59, 127);
	// номера персонажей по видимым ячейкам
	int[] shown = {-1, -1, -1};
	int cell = 0;
	for (int i = 0; i < party.count(); i++) {
	    if (Economy.methodLevel(cell) > 0) {
		DrawUtil.drawImage(graphics, slotFrameImage, 53 + cell * 45, 79);
		DrawUtil.drawImage(graphics, ICON_IMG_LIST[cell], 61 + cell * 45, 88);
		shown[cell] = i;
		cell++;
	    }
	}
	if (party.count() > 0) {
	    DrawUtil.drawImageRegion(graphics, SKELITOR_EYE_IMG,
		    48 + methodIndex * 45, 74, 45, 45,
		    45 * animFrame, 0);
	}
	if (FrameTimer.every(3)) { animFrame++; animFrame %= 4; }
	if (party.count() > 0) {
	    TextRenderer.drawText(graphics, Economy.methodName(shown[methodIndex]),
		    -1, 127 + (26 - Drawable.fontHeight >> 1),
		    16777215, 7105644, 20);
	} else {
	    TextRenderer.drawText(graphics, "Нет", -1,
		    127 + (26 - Drawable.fontHeight >> 1),
		    16777215, 7105644, 20);
	}
	if (party.count() > 0) {
	    choiceBox.drawText(Economy.methodDesc(shown[methodIndex]), 168, 60, 201);
	} else {
	    choiceBox.drawText("Нет метода.", 168, 60, 201);
	}
	if (isKeyHeld(65536))
	{ TextRenderer.setDirty(false); cursorCol = 0; return; }
	else if (isKeyHeld(5140))
	{ if (methodIndex > 0) { methodIndex--;
	TextRenderer.setDirty(false); return; } }
	else if (isKeyHeld(10560) && methodIndex < party.count() - 1)
	{ methodIndex++; TextRenderer.setDirty(false); }
    }

    // =====================================================
    //  Параметры персонажа
    // =====================================================

    private void drawCharacterScreen() {
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	drawArrows(true, true);
	DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
	DrawUtil.drawDigits(graphics, cursorIcon, Economy.cursorFrame, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 33);
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 23, 181);
	graphics.setColor(16777215);
	graphics.fillRect(31, 186, 182, 90);
	// портреты персонажей, выбранный — цветной
	for (int i = 0; i < party.count(); i++) {
	    DrawUtil.drawPanel(graphics, 32 + i * 63, 46, 55, 105, 7020804, 16640366);
	    if (pageIndex == i) {
		DrawUtil.drawImageRegion(graphics, portraitImages[0], 34 + i * 63, 48, 51, 101, i * 51, 0);
	    } else {
		DrawUtil.drawImageRegion(graphics, portraitImages[1], 34 + i * 63, 48, 51, 101, i * 51, 0);
	    }
	    DrawUtil.drawImage(graphics, FRAME_IMG[3], 41 + i * 63, 155);
	}
	if (party.count() > 0) {
	    DrawUtil.drawImageRegion(graphics, ICON_IMG, 48, 161, 25, 13, 0, 0);
	}
	if (party.count() > 1) {
	    DrawUtil.drawImageRegion(graphics, ICON_IMG, 111, 161, 25, 13, 0, 13);
	}
	if (party.count() > 2) {
	    DrawUtil.drawImageRegion(graphics, ICON_IMG, 174, 161, 25, 13, 0, 26);
	}
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 38, 189, 25, 13, 0, 39);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.level(pageIndex), 82, 192, 7, 7, 2);
	// текущее и максимальное здоровье с полосой
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 38, 206, 25, 13, 0, 65);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.hp(pageIndex), 113, 214, 7, 7, 1);
	DrawUtil.drawImageRegion(graphics, BAR_IMG[0], 113, 214, 7, 7, 70, 0);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.maxHp(pageIndex), 119, 214, 7, 7, 0);
	DrawUtil.drawPanel(graphics, 71, 207, 94, 6, 2497292, 16364836);
	graphics.setColor(16711680);
	graphics.fillRect(73, 209, Economy.hp(pageIndex) * 90 / Economy.maxHp(pageIndex), 2);
	// текущая и максимальная мана с полосой
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 38, 223, 25, 13, 0, 78);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.mp(pageIndex), 113, 231, 7, 7, 1);
	DrawUtil.drawImageRegion(graphics, BAR_IMG[0], 113, 231, 7, 7, 70, 0);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.maxMp(pageIndex), 119, 231, 7, 7, 0);
	DrawUtil.drawPanel(graphics, 71, 224, 94, 6, 2497292, 16364836);
	graphics.setColor(255);
	graphics.fillRect(73, 226, Economy.mp(pageIndex) * 90 / Economy.maxMp(pageIndex), 2);
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 38, 240, 25, 13, 0, 91);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.attack(pageIndex), 93, 244, 7, 7, 2);
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 38, 257, 25, 13, 0, 117);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.defense(pageIndex), 93, 260, 7, 7, 2);
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 122, 240, 25, 13, 0, 104);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.agility(pageIndex), 180, 244, 7, 7, 2);
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 122, 257, 25, 13, 0, 130);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.luck(pageIndex), 180, 260, 7, 7, 2);
	DrawUtil.drawImageRegion(graphics, ICON_IMG, 102, 189, 25, 13, 0, 52);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.exp(pageIndex), 167, 193, 7, 7, 1);
	DrawUtil.drawImageRegion(graphics, BAR_IMG[0], 167, 193, 7, 7, 70, 0);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.nextExp(pageIndex), 173, 193, 7, 7, 0);
	if (isKeyHeld(5140))
	{ pageIndex--; if (pageIndex < 0) {
	    pageIndex = party.count() - 1; return;
	} }
	else if (isKeyHeld(10560))
	{ pageIndex++; if (pageIndex >= party.count()) pageIndex = 0; }
    }

}
