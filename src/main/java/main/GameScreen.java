/*
 * Runs the front end of a MIDP game on a 240×320 canvas. mainLoop repaints with a 60 ms frame
 * floor. Each drawScreen call takes the newly pressed keys, draws, and advances the screen that
 * GameCanvas.state names: opening images, sound prompt and staged loading, then cutscenes, title,
 * field, pause menu, shops, the right-hand menu, save slots and world map. Screens hand over by
 * writing GameCanvas.state and counters such as gold, cursorCol and saveMenuState; several of
 * these nest steps by multiplying by 10 on confirm and dividing on back. Most state is static and
 * shared with GameCanvas, Economy, Scene and TextRenderer, and releaseImages frees per-screen
 * images between screens.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Camera;
import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.FrameTimer;
import unnamed.ImageLoader;
import unnamed.MusicPlayer;
import unnamed.TextRenderer;

/**
 * One instance serves every screen. The constructor only fills instance tables and starts the
 * looping menu track, so nearly all images load later in state 6 of drawScreen.
 */
public final class GameScreen extends GameCanvas implements Drawable {
  /** 对话框状态实例 */
  public static DialogState dialog = new DialogState();
  public static Transition transition = new Transition();
  /** Проигрыватель музыки. */
  public static MusicPlayer mapLoader = new MusicPlayer();
  /** 战场实例 */
  public static BattleField battleField = new BattleField();
  /** 选择框实例 */
  public static ChoiceBox choiceBox = new ChoiceBox();
  /** 动画图像数组 */
  public static Image[] animImages;
  /**
   * World map picture, drawn full screen by updateMap and loaded in loadMapImages.
   */
  private Image hudImage;
  /**
   * Sheet of map node markers, unlock rings and cursor frames that updateMap cuts regions from;
   * releaseImages clears it.
   */
  private Image bgImage;
  /**
   * Label sheet. Headings are 36×18 regions at source x 0, with the source y picking the heading.
   * Its top row also holds the two 15×15 arrow cells that drawArrows uses.
   */
  private Image titleImage;
  /**
   * Set to the same image as titleImage at load step 20, so both names draw from one sheet.
   */
  private Image headImage;
  private Image borderImage;
  /** Нижняя панель со счётчиком. */
  private Image footerImage;
  /** Цифры счётчика нижней панели. */
  private Image cursorIcon;
  /** Иконки строк слотов (16×17). */
  private Image weaponIconImage;
  /**
   * [0] holds eight 35-pixel wheel cells, [1] 30×29 cells for the selected entry, and [2] the
   * wheel centre. loadMenuImages fills all three and releaseImages clears them.
   */
  private Image[] rightMenuIcons = new Image[3];
  /**
   * Sun animation strip of 44-pixel frames, drawn over the carousel centre and reloaded by
   * loadMenuImages.
   */
  private Image sunImage;
  /**
   * [0] is the portrait strip, 51 pixels per party member, loaded at step 20 and never cleared.
   * [1] is the copy DrawUtil.mirror makes from it in loadMenuImages.
   */
  static Image[] mirrorImages = new Image[2];
  /** Лист надписей (25×13). */
  private Image ICON_IMG;
  /** 天空背景图像 */
  static Image skyImage;
  /**
   * Second sky layer, drawn below the first by paintBanner for level group 6.
   */
  private static Image sky2Image;
  /** 扫描线图像2 */
  static Image lineImage2;
  /**
   * panelImages, frameImages and FRAME_IMG name one array, so a write through any of them shows
   * under all three. [1] is the panel back, [2] a list row, [0] the carousel plate, and [3] and
   * [4] the selected and unselected tab.
   */
  static Image[] panelImages = new Image[5];
  static Image[] frameImages = panelImages;
  static Image[] FRAME_IMG = panelImages;
  /** Анимированный курсор выбора (4 кадра по 45 пикселей). */
  static Image backdropImage;
  /** Стрелки прокрутки. */
  static Image frameImage2;
  /** Рамка ячейки. */
  static Image frameImage3;
  /** Полоса под названием. */
  static Image iconImage;
  /**
   * Indexed by visible cell in drawMethodList, not by party member.
   */
  static Image[] artOfWarIcons = new Image[3];
  static Image[] selectHeadImages = new Image[3];
  /**
   * Indexed by the skill id from Economy.skillId; all fifteen load at step 20.
   */
  static Image[] magicIcons = new Image[15];
  /**
   * Strip centred at y 200 under the list panels of the shop and menu screens.
   */
  static Image bottomImage;
  static Image extraImage;
  /**
   * [0] is the 7-pixel digit strip used by drawDetailScreen; all four load at step 40.
   */
  static Image[] BAR_IMG = new Image[4];
  static Image[] attackFlashImages = new Image[3];
  /**
   * drawRegion reads cells at source x 22 and 33 of this image in handleTotalInput; loadMenuImages
   * reloads it.
   */
  private static Image pointImage;
  static Image controlBkImage;
  static Image badgeImage;
  static Image frameImage;
  static Image magicPointImage;
  static Image winImage;
  static Image menuBkImage;
  /**
   * Same array as splashImages. [0] is the title backdrop for the prompt and loading screens, [1]
   * and [2] menu backdrops, [3] the title label sheet and [4] the small arrow image.
   */
  private static Image[] backgroundImages = new Image[5];
  private static Image[] splashImages = backgroundImages;
  /**
   * The three opening images are loaded by mainLoop for state 1 and dropped at load step 0.
   */
  private static Image dialogImageA;
  private static Image dialogImageB;
  private static Image dialogImageC;
  /**
   * Dialog box background. Its height and width set the box and text area in drawDialog.
   */
  private static Image dalogImage;
  /**
   * Sheet for drawDigits: backdrop frames at (0, 24) and (18, 24), and 12-pixel glyph cells in
   * rows at y 0 and 12.
   */
  private static Image digitsImage;
  /**
   * Highlight drawn over the selected drawList row, also used as the plate behind the member name
   * on the slot screen.
   */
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
  /**
   * Step of drawSaveSlots. 0 browses slots; 1 and 5 offer a two-way choice; 2 confirms, calls
   * Economy.loadSlot and restarts play; 3 deletes the slot's record store; 4 confirms
   * Economy.saveSlot; 6 starts a new game; 7 saves into an empty slot. Each step returns to 0 when
   * it finishes or on back.
   */
  private static int saveMenuState;
  /**
   * Set by setDigits; drawDigits draws nothing while it is false.
   */
  private static boolean digitsVisible = false;
  public static boolean musicFlag = false;
  /**
   * Step of runState, 0 to 9, with 6 and 7 never used. initSplash, restart and resetState set it
   * to 0, so the next level load starts from the top.
   */
  private int cursor;
  /**
   * Index of the loading tip shown in runState step 2. It moves on by one per load and wraps at
   * GameData.tips.length.
   */
  int choiceIndex = 0;
  private static int tick = 0;
  /**
   * Shop sub-state for states 3 and 14, not money. 0 is the top menu and menuCode + 1 the chosen
   * entry. Each confirm multiplies by 10 and back or a finished message divides, e.g. buy list 1,
   * quantity 10, confirm 100.
   */
  private int gold;
  /**
   * Highlighted row of the shop top menu. It wraps at both ends, and its last row always means
   * leave.
   */
  private int menuCode;
  /**
   * Item shop rows; the third and last one leaves the shop.
   */
  private String[] shopMenuItems;
  /** 商品ID数组 */
  private short[] itemIds;
  /** 数量 */
  private short quantity;
  /**
   * Equipment shop rows; the fourth and last one leaves the shop.
   */
  private String[] equipMenuItems;
  /** 可购买的装备ID数组 */
  private short[] activeItems;
  /** 当前场景图像数组 */
  private Image[] stageImages;
  /** 当前场景编号 */
  private static int currentStage = 0;
  /** 过渡状态 */
  static int transitionPhase = 0;
  /**
   * Slide distance of the portrait in cutscenes 2 and 4 (20 pixels a frame up to 240). In cutscene
   * 6 it is the fade level instead; endTransition resets it.
   */
  private static int scrollY = 0;
  /** 上下黑边展开的距离 */
  private static int frameCounter = 0;
  /** 当前选中的地图节点 */
  static int index;
  /**
   * Thirteen area names, one per map node, indexed by the shared static index. drawSaveSlots also
   * indexes it with Economy.slotScene.
   */
  private static String[] areaNames = { "Храмая гора", "Город", "Священные Горы", "Долина", "Лес", "Горы Эмы", "Пещера", "Город", "Государство", "Горизонт", "Город", "Дикий лес", "Голден Стэйт" };
  /** 地图关卡索引数组 */
  private int[] levelIds;
  /**
   * Status of each of the 13 map nodes. 0 means open and selectable; 10 means locked (set for
   * every node but 0 on a new game); 9 means just unlocked. updateMap counts 9 down to 2 one step
   * per frame and turns 1 into 0, so unlocking plays ring frames for values 8 to 3 before the node
   * opens. The shared index, levelIds and levelPositions use the same node numbers.
   */
  static byte[] keyBuffer = new byte[13];
  /** 地图坐标数组 */
  private int[] levelPositions;
  /** 闪烁帧 */
  private int blinkFrame;
  /**
   * True while messages holds any entry. State 7 then shows them, and drawMessages clears the flag
   * once all are read.
   */
  static boolean hasMessage = false;
  /**
   * Up to ten queued notices. addMessage fills the first free slot and drawMessages shows the
   * lowest filled one, so once slots have been freed the order follows slot position rather than
   * arrival.
   */
  private static String[] messages = new String[10];
  /**
   * Set by drawIcon. While true, state 7 shows the info panel instead of running the field; a
   * confirm in drawInfoPanel clears it.
   */
  private boolean actionPending;
  /** Какая из двух частей панели выделена. */
  private boolean busy;
  /**
   * Row of GameData.textLines, read in pairs: the upper text at 2 × row and the lower at 2 × row +
   * 1.
   */
  private int cursorRow;              // номер текста в информационной панели
  /**
   * Right-menu screen for state 17. 0 is the carousel and 1 to 8 the chosen entry (selectedIndex +
   * 1). Deeper steps multiply by 10, e.g. 7 list, 70 action menu, 700 equip, 7000 result, and back
   * or a finished toast divides again.
   */
  private int cursorCol;
  private int rowIndex;               // выбранная строка слотов (0..3)
  private int fieldIndex;             // выбранная вкладка (0..1)
  private int listIndex;              // выбранный персонаж в списке навыков
  private int scrollOffset;           // первая видимая ячейка навыков
  private int columnIndex;            // выбранная колонка (0..2)
  private int methodIndex;            // выбранная ячейка методов
  private int textTimer;              // кадр анимации курсора (0..3)
  private int pageIndex;              // выбранный персонаж
  /**
   * Wheel rotation in degrees. 165 is the value it opens from; after opening it counts from 0 in
   * steps of 15.
   */
  private int wheelAngle;
  /**
   * Distance of the wheel icons from the centre, grown by 6 per tick up to 78 while the wheel
   * opens.
   */
  private int wheelRadius;
  /**
   * 0 opens the wheel, 1 waits for input, and 2 and 3 rotate one step backward or forward.
   */
  private int carouselState;
  private int rotateFrames;
  /**
   * Carousel entry, 0 to 7, wrapping at both ends; confirm turns it into cursorCol = selectedIndex
   * + 1.
   */
  private int selectedIndex;
  static String message;
  /**
   * Save slot under the cursor, 0 to 2, wrapping at both ends.
   */
  private int selectedSlot;
  /**
   * True when the slot screen was opened from the title's first entry. It switches the confirm
   * choices to load, delete or new game, and is cleared on leaving.
   */
  private boolean fromTitle;
  private int soundPromptState;
  private static String[] pauseMenuItems = { "Коды", "Покупка золота", "Продолжить", "Карта", "Звук игры", "Помощь", "Вернуться в меню" };
  private static boolean dirtyFlag;
  /**
   * Percent shown by state 6. A load step runs only at multiples of ten, and the counter rises by
   * one per frame, so the full bar takes 101 frames.
   */
  private int loadProgress;
  /**
   * Decides where back from state 11 goes. True after runState step 0 returns to the pause menu;
   * false after initSplash or restart returns to the title.
   */
  private boolean hasSave;
  /**
   * Which text state 11 shows: 2 the sound toggle, 3 help, 4 about. The title sets it from
   * menuIndex and the pause menu sets 3.
   */
  private byte dialogType;
  public static boolean messageShown = false;
  /**
   * Frames of red and white flashing left in state 7. resetCounter sets 8, giving four red and
   * four white with red first.
   */
  private byte flashCount;
  /**
   * Frames left of the area name shown on entering a level; runState sets 40.
   */
  private int delayFrames;
  /** 天空背景动画帧 */
  private int skyFrame;
  /**
   * Counts drawDigits calls; taken mod 6, it switches backdrop and glyph row every three frames.
   */
  private int digitsFrame;
  /**
   * Four values set by setDigits, least significant first; drawDigits skips zeros and negatives.
   */
  private static int[] digits = new int[4];
  /**
   * Sprite index the digits are drawn around; setDigits puts 0 back whenever it shows a value.
   */
  private static int digitsOwner = 0;
  /**
   * Shows the minimap in updateMenu. It starts true, and the pause menu entry or a fresh '*' press
   * flips it.
   */
  private boolean debugView;
  /**
   * Title menu labels. Only the length is read here, bounding menuIndex to 1..6.
   */
  private String[] dialogItems;
  /**
   * Frame counter shared by the title menu (mod 12) and the carousel (mod 18); the carousel sets
   * it to 0 at each turn.
   */
  private int animFrame;
  /**
   * Dialog being shown. drawDialog uses it to pick the effect run after the last line, and
   * runState sets -1 when a level loads.
   */
  private static int dialogId;
  /**
   * Index of the dialog line on screen, whatever the name says. drawCursor sets it to 0 and
   * drawDialog advances it.
   */
  private static int goldAmount;
  /**
   * Tens digit picks the dialog style (0 box with portrait, 1 white text on black). Units digit
   * picks the text source, where 0 reads GameData.dialogs.
   */
  private static int dialogType2;
  private static String[] dialogLines;
  private boolean codeAccepted;
  private boolean codeRejected;
  /**
   * Its count bounds member cycling on the stats, detail, skill and method screens.
   */
  public static Party party = new Party();
  static Image menuImage;
  static Image arrowImage;
  static Image buttonImage;
  static Image markerImage;
  static Image cursorImage;
  private boolean menuHidden;
  private Image portrait;
  /**
   * True once the current line's speaker has a portrait loaded. While false, drawDialog looks the
   * speaker up again each frame.
   */
  private boolean exitFlag;
  /**
   * True draws the portrait at x 0; false aligns it to the right edge.
   */
  private boolean portraitOnRight;
  /**
   * resetState puts it back to 0.
   */
  static int tickCount;

  public GameScreen()
  {
    byte[] table = { 1, 2, 3, 5, 5, 6, 7, 8 };
    this.shopMenuItems = new String[] { "Купить", "Продажа", "Выйти из Истории" };
    this.quantity = 1;
    this.equipMenuItems = new String[] { "Улучшения ор.", "Оборудование", "Оружие", "Выйти из Истории" };
    this.stageImages = new Image[5];
    // Level id per map node, in the same order as areaNames and keyBuffer.
    this.levelIds = new int[] { 101, 201, 102, 103, 105, 107, 301, 113, 202, 115, 203, 117, 204 };
    // Pixel x and y per node as pairs, node j at [2j] and [2j + 1]; e.g. node 1 sits at (113, 64).
    this.levelPositions = new int[] { 36, 41, 113, 64, 40, 114, 123, 135, 180, 94, 195, 175, 182, 47, 74, 163, 38, 209, 119, 205, 106, 253, 183, 225, 213, 277 };
    this.actionPending = false;
    this.busy = false;
    this.cursorCol = 0;
    this.rowIndex = 0;
    this.fieldIndex = 0;
    this.listIndex = 0;
    this.scrollOffset = 0;
    this.methodIndex = 0;
    this.textTimer = 0;
    this.pageIndex = 0;
    // Same start angle the carousel returns to when it is left with back.
    this.wheelAngle = 165;
    this.wheelRadius = 0;
    this.carouselState = 0;
    this.rotateFrames = 0;
    this.selectedIndex = 0;
    this.selectedSlot = 0;
    this.fromTitle = false;
    this.soundPromptState = 0;
    this.flashCount = 0;
    this.delayFrames = 0;
    this.skyFrame = 0;
    this.digitsFrame = 0;
    // The minimap starts visible.
    this.debugView = true;
    this.dialogItems = new String[] { "Начать игру", "Настройки ", "Помощь", "Играть", "Больше игр", "Выйти" };
    this.animFrame = 0;
    this.codeAccepted = false;
    this.codeRejected = false;
    // The menu track is loaded and set to loop before anything is on screen.
    mapLoader.load("menu", true, 1);
  }

  /**
   * Loads the sheets the right-hand menu, shops and slot screens draw, after dropping the field's
   * images. It runs on opening the right menu and before dialogs 108 and 109 open a shop.
   */
  private void loadMenuImages()
  {
    // Clears all of backgroundImages through the splashImages alias, so the splash images below
    // are reloaded; slot 3 stays empty until initSplash or restart loads it.
    releaseImages(false);

    splashImages[1] = ImageLoader.loadImage("/UI/splash1.png");
    // The mirrored copy replaces the loaded one in slot 1.
    splashImages[1] = DrawUtil.mirror(splashImages[1]);

    // releaseImages(false) has just cleared every image tested from here on, so each null check
    // passes on this path.
    if (splashImages[2] == null)
    {
      splashImages[2] = ImageLoader.loadImage("/UI/splash2.png");
    }

    if (splashImages[4] == null)
    {
      splashImages[4] = ImageLoader.loadImage("/UI/splash4.png");
    }

    if (pointImage == null)
    {
      pointImage = ImageLoader.loadImage("/UI/point.png");
    }

    if (frameImages[0] == null)
    {
      frameImages[0] = ImageLoader.loadImage("/UI/kuang1.png");
    }

    if (rightMenuIcons[0] == null)
    {
      rightMenuIcons[0] = ImageLoader.loadImage("/UI/rightMenuICO1.png");
    }

    if (rightMenuIcons[1] == null)
    {
      rightMenuIcons[1] = ImageLoader.loadImage("/UI/rightMenuICO2.png");
    }

    if (rightMenuIcons[2] == null)
    {
      rightMenuIcons[2] = ImageLoader.loadImage("/UI/rightMenuICO3.png");
    }

    if (sunImage == null)
    {
      sunImage = ImageLoader.loadImage("/UI/sun.png");
    }

    if (mirrorImages[1] == null)
    {
      // Built from mirrorImages[0], which load step 20 sets and releaseImages never clears. The
      // detail screen draws this copy for portraits that are not selected.
      mirrorImages[1] = DrawUtil.mirror(mirrorImages[0]);
    }

    if (ICON_IMG == null)
    {
      ICON_IMG = ImageLoader.loadImage("/UI/world.png");
    }

    if (cursorIcon == null)
    {
      cursorIcon = ImageLoader.loadImage("/UI/moneynum.png");
    }

    if (weaponIconImage == null)
    {
      weaponIconImage = ImageLoader.loadImage("/UI/weapico.png");
    }

    // Three selection heads, named selhead1 to selhead3.
    for (int i = 0; i < selectHeadImages.length; i++)
    {
      if (selectHeadImages[i] == null)
      {
        selectHeadImages[i] = ImageLoader.loadImage(new StringBuffer().append("/UI/selhead").append(i + 1).append(".png").toString());
      }
    }

    if (frameImages[3] == null)
    {
      frameImages[3] = ImageLoader.loadImage("/UI/kuang3.png");
    }

    // FRAME_IMG[4], the unselected tab, is rebuilt on every call from the selected tab image in
    // [3].
    frameImages[4] = DrawUtil.mirror(frameImages[3]);
  }

  /**
   * Loads the images a level needs. The hundreds digit of the id picks the tile files, e.g. 602
   * loads level6_tile.png and level6_0_tile.png.
   */
  static void loadLevelImages(int paramInt)
  {
    if (digitsImage == null)
    {
      digitsImage = ImageLoader.loadImage("/UI/keyhelp.png");
    }

    // The last flag is false for levels in group 6. It reads GameCanvas.levelId, which every
    // caller in this class also passes as paramInt.
    Camera.loadTiles(new StringBuffer().append("/m_image/level").append(paramInt / 100).append("_tile.png").toString(), new StringBuffer().append("/m_image/level").append(paramInt / 100).append("_0_tile.png").toString(), null, GameCanvas.levelId / 100 != 6);

    // Needs the animImages array, which loadAnimations creates at load step 10.
    loadMapActorImages();

    // Group 6 levels also get the sky, second sky and line images that paintBanner and the intro
    // cutscenes draw.
    if (paramInt / 100 == 6)
    {
      if (skyImage == null)
      {
        skyImage = ImageLoader.loadImage("/m_image/sky.png");
      }

      if (sky2Image == null)
      {
        sky2Image = ImageLoader.loadImage("/m_image/sky2.png");
      }

      if (lineImage2 == null)
      {
        lineImage2 = ImageLoader.loadImage("/m_image/line.png");
      }
    }
  }

  /**
   * Walks GameCanvas.spriteData one record of spriteStride entries at a time: entry 0 names the
   * mapActor image and entry 2 holds flags. An image shared by several records is loaded once.
   */
  private static void loadMapActorImages()
  {
    for (int i = 0; i < GameCanvas.spriteData.length; i += GameCanvas.spriteStride)
    {
      // entries with flag 0x40 set get no image loaded here
      if (((GameCanvas.spriteData[(i + 2)] & 0x40) == 0) && (animImages[GameCanvas.spriteData[i]] == null))
      {
        animImages[GameCanvas.spriteData[i]] = ImageLoader.loadImage(new StringBuffer().append("/m_s_image/mapActor").append(GameCanvas.spriteData[i]).append(".png").toString());
      }
    }
  }

  /**
   * Drops per-screen images so the next screen can load its own. false also clears the images held
   * by animations; true hands that to BattleField.releaseImages. Tiles are freed either way.
   */
  public final void releaseImages(boolean paramBoolean)
  {
    // Sky images and menu sheets go on every call, whichever flag is passed.
    skyImage = null;
    sky2Image = null;
    lineImage2 = null;
    pointImage = null;
    ICON_IMG = null;
    sunImage = null;
    weaponIconImage = null;
    cursorIcon = null;

    for (int i = 0; i < rightMenuIcons.length; i++)
    {
      rightMenuIcons[i] = null;
    }

    // images 95..107 and 151 stay loaded
    for (int i = 0; i < animImages.length; i++)
    {
      if (((i < 95) || (i > 107)) && (i != 151))
      {
        animImages[i] = null;
      }
    }

    for (int i = 0; i < selectHeadImages.length; i++)
    {
      selectHeadImages[i] = null;
    }

    bgImage = null;

    for (int i = 0; i < splashImages.length; i++)
    {
      splashImages[i] = null;
    }

    digitsImage = null;

    frameImages[0] = null;
    frameImages[3] = null;
    frameImages[4] = null;
    mirrorImages[1] = null;

    // The images held by the animations follow the same keep rule as animImages above.
    if (!paramBoolean)
    {
      for (int i = 0; i < GameCanvas.anims.length; i++)
      {
        if (((i < 95) || (i > 107)) && (i != 151))
        {
          GameCanvas.anims[i].image = null;
        }
      }
    }
    else
    {
      BattleField.releaseImages();
    }

    Camera.releaseTiles();
    // Asks for a collection straight away, so the dropped images are reclaimed before the caller
    // loads more.
    System.gc();
  }

  /**
   * Owns the game thread. It makes one pass per frame until state becomes 0, then shuts down sound
   * and destroys the MIDlet.
   */
  public final void mainLoop()
  {
    Thread.yield();

    // Only the opening state loads its images here, before the loop; any failure is ignored.
    if (GameCanvas.state == 1)
    {
      try
      {
        dialogImageA = Image.createImage("/box.png");
        dialogImageB = Image.createImage("/sp.png");
        dialogImageC = Image.createImage("/king86.png");

        splashImages[1] = ImageLoader.loadImage("/UI/splash1.png");
        // splashImages[0], the same slot as backgroundImages[0], gets the mirrored backdrop that
        // the sound prompt and loading screens draw.
        splashImages[0] = DrawUtil.mirror(splashImages[1]);
      }
      catch (Exception localException)
      {
      }
    }

    while (true)
    {
      // Runs on every pass, paused or not, before the exit check.
      Transition.update();

      // State 0 comes from the title's last entry; leaving the loop here is the only way to the
      // shutdown below.
      if (GameCanvas.state == 0)
      {
        break;
      }
      Thread.yield();
      // While paused, no repaint is requested here and the loop only yields.
      if (!GameCanvas.paused)
      {
        // waitFrames counts down one per frame and stops at 0.
        if (GameCanvas.waitFrames > 0)
        {
          GameCanvas.waitFrames--;
        }

        // serviceRepaints returns after the pending paint has run, so the frame is drawn before
        // the wait below starts timing.
        frameStart = System.currentTimeMillis();
        ((Canvas)cMIDlet.canvas).repaint();
        ((Canvas)cMIDlet.canvas).serviceRepaints();
        // Without fastMode each frame lasts at least 60 ms, about 16 frames a second. A negative
        // elapsed time, from a clock moving back, ends the wait at once.
        if (!GameCanvas.fastMode)
        {
          // hold each frame for at least 60 ms
          long elapsed;
          do {
            Thread.yield();
          }
          while ((elapsed = System.currentTimeMillis() - frameStart) < 60L && elapsed >= 0L);
        }
      }
    }

    // Reached only after state 0 breaks the loop.
    SoundEffects.shutdown();

    cMIDlet.instance.destroyApp(true);
  }


	/**
	 * Handles one frame: fresh key bits first, then exactly one screen chosen by GameCanvas.state.
	 * GameCanvas.graphics is set for this call and nulled at its end.
	 */
	public final void drawScreen(Graphics g) {
		// Bits down now but not last frame, e.g. previous 0x404 and current 0x1414 give 0x1010.
		// isKeyHeld and most checks read this, so a held key acts only once.
		GameCanvas.keysDown = ~GameCanvas.keysPrev & GameCanvas.keyStates;
		// From here keysPrev equals this frame's raw states; isLeftHeld and isRightHeld read it as
		// keys being held.
		GameCanvas.keysPrev = GameCanvas.keyStates;
		GameCanvas.graphics = g;
		DrawUtil.setClip(g, 0, 0, 240, 320);
		try {
			// 暂停画面
			if (GameCanvas.paused) {
				DrawUtil.fillScreen(GameCanvas.graphics, 0);
				int textWidth = Drawable.font.stringWidth("Нажмите клавишу") + 40;
				// Parses as (240 - textWidth) >> 1, like every such expression below, centring the
				// line: a 100-pixel label gives width 140 and x 50.
				int lineX = 240 - textWidth >> 1;
				GameCanvas.graphics.setColor(16777215);
				GameCanvas.graphics.drawLine(lineX, 160, lineX + textWidth, 160);
				TextRenderer.drawOutlined(GameCanvas.graphics, "Пауза игры", -1, 160 - Drawable.fontHeight - 2, 16777215, 12189714, 20);
				TextRenderer.drawOutlined(GameCanvas.graphics, "Нажмите клавишу", -1, 162, 16777215, 12189714, 20);
				// A nonzero keyClearFlag wipes the raw key states after this frame. The pause path
				// repeats the end-of-frame reset because it returns early.
				if (GameCanvas.keyClearFlag != 0) {
					GameCanvas.keyStates = 0;
				}

				GameCanvas.keyClearFlag = 0;
				GameCanvas.graphics = null;
				return;
			}

			// Labelled so nested cases can leave the whole dispatch, skipping the cutscene skip
			// prompt or the loading counter increment.
			stateSwitch: switch (GameCanvas.state) {

			case 1: { // 开场标志画面
					// Ticks 1 to 19 show the first image on white and 20 to 39 the second. Tick 40
					// moves to the sound prompt (state 8) with currentStage 5 and the timers
					// cleared.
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
						saveMenuState = 0;
					}
					break;
			}
			// Loads a level one step per frame through runState.
			case 2: {
				this.runState();
				break;
			}

			// Item shop, opened when dialog 108 ends.
			case 3: {
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
					// 1 buy list, 10 quantity, 100 confirm; 2 owned list, 20 quantity, 200
					// confirm. Leaving from the top menu returns to the field.
					switch (this.gold) {
					case 0:
						this.handleMenuInput(this.shopMenuItems);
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
					// currentStage picks the cutscene, 1 to 6. Loading ends with loadScene(2),
					// each scene loads the next, and scene 6 ends in initSplash. Scenes 2 to 6
					// also offer the right soft key to skip to the title.
					switch (currentStage) {
					case 1: {
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						switch (transitionPhase) {
						case 0:
							// Letterbox: two 85-pixel black bars leave a 150-pixel band from y 85
							// to 235.
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							// Fades in over the framed picture and moves on when DrawUtil.fade
							// reports done.
							if (DrawUtil.fade(GameCanvas.graphics, false, 0, 1)) {
								transitionPhase = 1;
							}
							break;
						case 1:
							GameCanvas.graphics.drawImage(this.stageImages[0], 0, -19 + frameCounter, 20);
							GameCanvas.graphics.setColor(0);
							GameCanvas.graphics.fillRect(0, 0, 240, 85);
							GameCanvas.graphics.fillRect(0, 235, 240, 85);
							// Pans the picture down 2 pixels a frame until the offset reaches 104,
							// which takes 52 frames.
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
							// Fade out, then endTransition. Scene 1 loads no further scene and
							// never shows the skip prompt.
							if (DrawUtil.fade(GameCanvas.graphics, true, 2, 1)) {
								this.endTransition();
							}
							break;
						default:
							break;
						}
						// Leaves the dispatch, so proceed below is not called for scene 1.
						break stateSwitch;
					}
					case 2: {
						// Top edge that centres the backdrop vertically, e.g. a 200-pixel image
						// gives 60.
						int top = 320 - this.stageImages[0].getHeight() >> 1;
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						switch (transitionPhase) {
							case 0:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								// The bars cover from the top down to the middle minus
								// frameCounter, and from the middle plus frameCounter down, so the
								// picture opens outward from its centre line.
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								// Opens 8 pixels a frame until a quarter of the height shows each
								// way; for height 200 that stops at 56 after 7 frames.
								if ((frameCounter += 8) >= this.stageImages[0].getHeight() >> 2) {
									transitionPhase = 1;
								}
								break;
							case 1:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								// The 123×115 portrait region slides in from the right edge at x =
								// 240 - scrollY, 20 pixels a frame for 12 steps, while the bars
								// keep opening to half height.
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[1], 240 - scrollY, top, 123, 115, 0, 11);
								GameCanvas.graphics.fillRect(0, top, 240, this.stageImages[0].getHeight() / 2 - frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() / 2 + frameCounter, 240, this.stageImages[0].getHeight() / 2 + 1 - frameCounter);
								if (frameCounter < this.stageImages[0].getHeight() >> 1) {
									frameCounter += 8;
								}
								// Reaching 240 ends the slide with the portrait at x 0.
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
								// Name strip taken from the region starting at source y 49; scene
								// 4 reads the same file at source y 0.
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 67, 82, 48, 0, 49);
								// Holds the full picture until FrameTimer.every(20) fires, then
								// clears both counters for closing.
								if (FrameTimer.every(20)) {
									frameCounter = 0;
									scrollY = 0;
									transitionPhase = 3;
								}
								break;
							case 3:
								DrawUtil.drawImage(GameCanvas.graphics, this.stageImages[0], 0, top);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[1], 0, top, 123, 115, 0, 11);
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 67, 82, 48, 0, 49);
								// Closing: bars now grow inward from the top and bottom edges by 8
								// pixels a frame until they meet in the middle.
								GameCanvas.graphics.fillRect(0, top, 240, frameCounter);
								GameCanvas.graphics.fillRect(0, top + this.stageImages[0].getHeight() - frameCounter, 240, frameCounter);
								// (height + 1) >> 1 makes the bars meet even for an odd height.
								if (frameCounter >= this.stageImages[0].getHeight() + 1 >> 1) {
									transitionPhase = 4;
									break;
								}
								frameCounter += 8;
								break;
							case 4:
								// One black frame; the next call clears the counters and loads
								// scene 3.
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
						// Scenes 2 and 4 draw the skip prompt after their own switch; a skip ends
						// the chain early through restart.
						this.proceed();
						break stateSwitch;
					}
					case 3:
						// Scenes 3 and 5 run the playable intro of levels 604 and 605, then drop
						// out of this switch to proceed below.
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
								// Scene 4 reads its 82×49 name strip from source y 0, next to the
								// different portrait that loadScene(4) loads.
								DrawUtil.drawRegion(GameCanvas.graphics, this.stageImages[2], 145, top + 65, 82, 49, 0, 0);
								if (FrameTimer.every(20)) {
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
								// Scene 4 is followed by the level 605 intro.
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
							// Scene 6 reuses the scene 1 picture and letterbox.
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
							// Pans 8 pixels a frame until at least 52 (it stops at 56), then
							// restarts frameCounter for the bars.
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
							// Bars shrink from 85 pixels as frameCounter grows to 56, leaving
							// 29-pixel bars.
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
							// Holds until FrameTimer.every(10) fires.
							if (FrameTimer.every(10)) {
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
							// Reaching 16 ends the fade after eight drawn frames.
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
							// Clears cutscene state; initSplash then loads the title images and
							// switches to state 5.
							this.endTransition();
							this.initSplash();
							break;
						default:
							break;
						}
						break;
					}
					default:
						break stateSwitch;
					}
					// Reached by scenes 3, 5 and 6 after their inner switch.
					this.proceed();
					break;
			}

			case 5: { // 主菜单
					// The band colour 2130706432 is 0x7F000000, drawn behind the menu label at y
					// 295.
					DrawUtil.fillScreen(GameCanvas.graphics, 16711680);
					DrawUtil.setClip(GameCanvas.graphics, 0, 0, 240, 320);
					GameCanvas.graphics.drawImage(backgroundImages[1], 0, 0, 20);
					DrawUtil.fillTranslucentRect(GameCanvas.graphics, 0, 295, 240, 20, 2130706432);
					// Label strip: row menuIndex - 1 of an 18-pixel-high sheet, so entry 3 reads
					// source y 36.
					DrawUtil.drawRegion(GameCanvas.graphics, backgroundImages[3], 63, 296, 113, 18, 0, (GameCanvas.menuIndex - 1) * 18);
					// The two arrows bob outward: animFrame / 3 % 3 over the 12-frame cycle gives
					// offsets 0, 1, 2, 0, each for three frames.
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[4], 50 - this.animFrame / 3 % 3, 297);
					DrawUtil.drawRegionMirrored(GameCanvas.graphics, backgroundImages[4], 178 + this.animFrame / 3 % 3, 297, 12, 17, 0, 0);
					this.animFrame++;
					this.animFrame %= 12;
					// 49184 is 0x8000 | 0x4000 | 0x20, i.e. the key mapped from code -6, code -5,
					// or the 5 key.
					if (isKeyPressed(49184)) {
						switch (GameCanvas.menuIndex) {
						case 1:
							// A new game clears every Economy record first, then opens the slot
							// screen (state 18) in its title mode.
							for (int idx = 0; idx < Economy.records.length; idx++) {
								Economy.resetRecord(idx);
							}
							this.fromTitle = true;
							GameCanvas.state = 18;
							break;
						case 2:
						case 3:
						case 4: {
							// choice - 1 equals menuIndex, so entries 2, 3 and 4 open state 11
							// with dialogType 2 (sound), 3 (help) and 4 (about).
							int choice = GameCanvas.menuIndex + 1;
							GameCanvas.stateTimer = 0;
							this.dialogType = (byte) (choice - 1);
							GameCanvas.state = 11;
							break;
						}
						case 5:
							cMIDlet.openExtras();
							break;
						case 6:
							// State 0 makes mainLoop leave its loop and destroy the application.
							GameCanvas.state = 0;
							break;
						default:
							break;
						}
						GameCanvas.stateTimer = 0;
						saveMenuState = 0;
					}
					// 5140 is the up and left masks together (0x404 | 0x1010); menuIndex wraps
					// from 1 to 6.
					if (isKeyPressed(5140)) {
						if (--GameCanvas.menuIndex < 1) {
							GameCanvas.menuIndex = this.dialogItems.length;
						}
						break;
					}
					// 10560 is right or down (0x2040 | 0x900); menuIndex wraps from 6 to 1.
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
					// Bar length in pixels, e.g. 45 percent gives 240 × 45 / 100 = 108.
					int barWidth = 240 * this.loadProgress / 100;
					GameCanvas.graphics.setColor(16711680);
					GameCanvas.graphics.drawLine(0, 319, 240, 319);
					GameCanvas.graphics.setColor(16777215);
					GameCanvas.graphics.drawLine(0, 319, barWidth, 319);
					// Each multiple of ten runs one loading step; the frames between only redraw
					// the bar.
					switch (this.loadProgress) {
							case 0:
									// The opening images are no longer needed once loading starts.
									dialogImageB = null;
									dialogImageA = null;
									dialogImageC = null;
									System.gc();
									break;
							case 10:
									// Must come before step 30, which writes into the animImages
									// array this creates.
									this.loadAnimations();
									break;
							case 20:
									this.titleImage = ImageLoader.load("/UI/title.png");
									// headImage and titleImage now name one sheet.
									this.headImage = this.titleImage;
									this.footerImage = ImageLoader.load("/UI/money.png");
									panelImages[1] = ImageLoader.load("/UI/resBK.png");
									panelImages[2] = ImageLoader.load("/UI/kuang2.png");
									bottomImage = ImageLoader.load("/UI/aboutBK.png");
									dalogImage = ImageLoader.load("/UI/dalog.png");
									mirrorImages[0] = ImageLoader.load("/UI/head.png");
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
									// Battle actor slots 95 to 107 take files 0 to 12, except slot
									// 104 (file 9); releaseImages keeps these slots loaded.
									for (int idx = 95; idx <= 107; idx++) {
										if (idx - 95 != 9) {
											animImages[idx] = ImageLoader.load("/b_s_image/battleActor" + (idx - 95) + ".png");
										}
									}
									// Slot 151 takes file 13 and is also kept by releaseImages.
									animImages[151] = ImageLoader.load("/b_s_image/battleActor13.png");
									break;
							case 40:
									BAR_IMG[0] = ImageLoader.load("/f_image/num0.png");
									BAR_IMG[1] = ImageLoader.load("/f_image/num1.png");
									BAR_IMG[2] = ImageLoader.load("/f_image/num2.png");
									BAR_IMG[3] = ImageLoader.load("/f_image/num3.png");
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
								// At 100 the counter resets and loading hands over to the first
								// cutscene. The labelled break skips the increment so the reset
								// holds.
								this.loadProgress = 0;
								GameCanvas.stateTimer = 1;
								this.loadScene(2);
								break stateSwitch;
							default:
								break;
					}

					// 101 frames from 0 to 100; with mainLoop's 60 ms floor this lasts at least
					// about six seconds.
					++this.loadProgress;
				break;
			}

			case 7: {
					// Only one branch draws per frame, in this priority: Transition overlay,
					// fade-out, dialog, toast, message queue, info panel, flash, then normal play.
					if (GameCanvas.overlayActive) {
						this.drawOverlay();
						break;
					}
					// The field is not updated during the fade; when it finishes, the flag clears
					// and sound effects reset.
					if (messageShown) {
						if (DrawUtil.fade(GameCanvas.graphics, true, 2, 1)) {
							messageShown = false;
							SoundEffects.reset();
						}
						break;
					}
					// loading means a dialog is open (drawCursor sets it), and the field pauses
					// while it runs.
					if (GameCanvas.loading) {
						dialog.update();
						break;
					}
					// Under a toast, queued messages or the info panel, the field is drawn but not
					// updated.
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
						this.drawInfoPanel();
						break;
					}
					boolean flashing;
					// Even counts fill red and odd ones white, counting down to 0.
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
					// Sound effects requested during one field update are collected between reset
					// and flush.
					SoundEffects.reset();
					battleField.update(true);
					SoundEffects.flush();
					Camera.draw(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.graphics);
					// The update may have changed state; drawing stops then, so this frame does
					// not paint over the new screen.
					if (GameCanvas.state == 7) {
						battleField.draw();
						if (this.delayFrames > 0) {
							--this.delayFrames;
							// battleMode 1 and 2 hide the area name.
							if (GameCanvas.battleMode != 1 && GameCanvas.battleMode != 2) {
								String stageName = new StringBuffer(String.valueOf(areaNames[index])).toString();
								// Vertically centred at (320 - fontHeight) >> 1.
								TextRenderer.drawOutlined(GameCanvas.graphics, stageName, -1, 320 - Drawable.fontHeight >> 1, 0, 16777215, 20);
							}
						}
						// Digits are drawn first, then updateMenu adds the minimap and soft keys
						// on top.
						this.drawDigits();
						this.updateMenu();
					}
					break;
			}

			case 8: { // 声音开关提示
					switch (this.soundPromptState) {
					// State 0 only advances, so the prompt appears from the second frame.
					case 0:
						this.soundPromptState = 1;
						break;
					case 1:
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						GameCanvas.graphics.drawImage(backgroundImages[0], 0, 0, 20);
						TextRenderer.drawOutlined(GameCanvas.graphics, "Включить звук?", -1, 267 + (26 - Drawable.fontHeight >> 1), 16770143, 0, 20);
						TextRenderer.drawSoftKeys(GameCanvas.graphics, "Да", "Нет");
						// 0x8000 is the key from code -6. Either answer goes on to the loading
						// screen, state 6.
						if ((GameCanvas.keysDown & 0x8000) != 0) {
							GameCanvas.state = 6;
							setKeyState(0);
							GameCanvas.soundOn = true;
							this.soundPromptState = 0;
							break;
						}
						// 0x10000 is the key from code -7.
						if ((GameCanvas.keysDown & 0x10000) != 0) {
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

			// Pause menu, opened from the field by the 0x8000 soft key.
			case 9: {
					// The first frame only draws the left arrow, then stateTimer moves on.
					if (GameCanvas.stateTimer == 0) {
						this.drawArrows(true, false);
						++GameCanvas.stateTimer;
					}
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
					// Labels 3 and 4 are rewritten every frame so they show the current minimap
					// and sound settings.
					pauseMenuItems[3] = this.debugView ? "Карта: Открыть"
							: "Карта: Закрыть";
					pauseMenuItems[4] = GameCanvas.soundOn ? "Звук: вкл"
							: "Звук: выкл";
					// Seven rows in 180 pixels give drawList a row height of 25.
					this.drawList(pauseMenuItems, GameCanvas.menuIndex, true, true,
							115, 180);
					this.handleInput();
					break;
			}

			// Text screens for the sound setting, help and about.
			case 11: {
					// Back goes to the title when no level has started (hasSave false), otherwise
					// to the pause menu; the scroll position resets either way.
					if ((GameCanvas.keysDown & 0x10000) != 0) {
						if (!this.hasSave) {
							GameCanvas.state = 5;
						} else {
							GameCanvas.stateTimer = 0;
							GameCanvas.state = 9;
						}
						TextRenderer.resetScroll();
						break;
					}
					// Type 2 toggles sound with the confirm keys; its heading comes from source y
					// 177 of the label sheet.
					if (this.dialogType == 2) {
						DrawUtil.fillScreen(GameCanvas.graphics, 0);
						DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[2], 0, 0);
						DrawUtil.drawRegion(GameCanvas.graphics, this.titleImage, 240 - this.titleImage.getWidth() >> 1, 3, 36, 18, 0, 177);
						String optText = GameCanvas.soundOn ? "Звук: вкл" : "Звук: выкл";
						TextRenderer.drawOutlined(GameCanvas.graphics, optText, 240 - Drawable.font.stringWidth(optText) >> 1, 160, 0, 16777215, 20);
						TextRenderer.drawSoftKeys(GameCanvas.graphics, "Изменение", "Назад");
						// setKeyState(0) starts or stops the menu track to match the new setting.
						if (isKeyPressed(49184)) {
							GameCanvas.soundOn = !GameCanvas.soundOn;
							setKeyState(0);
						}
						break;
					}
					if (this.dialogType == 4) {
						// About text scrolls with up/left and down/right; help below works the
						// same way.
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

			// Equipment shop, opened when dialog 109 ends.
			case 14: {
					DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
					// 1 upgrade list, 10 upgrade details, 100 upgrade confirm; 2 buy list, 20 buy
					// confirm; 3 sell list, 30 sell confirm.
					switch (this.gold) {
					case 0:
						this.handleMenuInput(this.equipMenuItems);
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
				// drawNotice returns true once the notice is done, and play goes back to the state
				// saved in returnState.
				if (TextRenderer.drawNotice(GameCanvas.graphics)) {
					GameCanvas.state = GameCanvas.returnState;
					break;
				}
				if (isKeyPressed(65536)) {
					TextRenderer.closeNotice();
				}
				break;

			case 17: { // 右侧菜单
					// Logs the sub-screen number on every frame.
					System.out.println("Right-Menu-State = " + this.cursorCol);
					DrawUtil.fillScreen(GameCanvas.graphics, 0);
					// cursorCol picks the sub-screen; values of 10 and up are the nested steps
					// reached by multiplying by 10.
					switch (this.cursorCol) {
						case 0:
							this.drawCarousel();
							break;
						case 1:
							this.drawDetailScreen();
							if (isKeyPressed(65536)) {
								this.cursorCol = 0;
								this.pageIndex = 0;
								break;
							}
							// 16416 is the code -5 or 5 key pair; 1 × 10 opens drawStatsScreen at
							// 10.
							if (isKeyPressed(16416)) {
								this.cursorCol = this.cursorCol * 10;
							}
							break;
						case 2:
							this.drawSaveSlots();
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
							// drawTargets returns the highlighted index, or a negative value when
							// there is none; the header is drawn only with a target.
							if ((target = choiceBox.drawTargets(GameCanvas.graphics, 31, 118, 182, 118)) >= 0) {
								TextRenderer.drawOutlined(
										GameCanvas.graphics,
										"Название",
										35 + (Drawable.charWidth * 5 - Drawable.font
												.stringWidth("Название") >> 1),
										96, 16777215, 7105644, 20);
							}
							// While messages are queued they take the input.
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
							// Confirm with a target queues a message naming it.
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
							// Lists every Economy.itemTable entry. Confirm goes to 40, which shows
							// the entry's details, and from there to 400, which asks to buy.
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
							// The description is drawn only when there is equipment in the list.
							if (Economy.equipmentCount() > 0) {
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
							// Confirm leads to the action menu at 70 only when there is equipment
							// to act on.
							if (isKeyPressed(49184)) {
								if (Economy.equipmentCount() > 0) {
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
									// Tab 0 needs consumables and tab 1 materials before moving on
									// to 80.
									if (this.fieldIndex == 0 && Economy.consumableCount() > 0) {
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
								// Left and right switch between the two tabs and reset the list
								// selection.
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
						// Details of the entry chosen on screen 4; back returns to 4, confirm goes
						// to the buy prompt at 400.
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
							// While a result toast is up it must finish first; 70 / 10 then
							// returns to the list at 7.
							if (GameCanvas.messageVisible) {
								if (ChoiceBox.updateToast(240, 1)) {
									this.cursorCol = this.cursorCol / 10;
								}
								break;
							}
							int choice;
							// chooseAction gives 1 to 3 once answered; other values keep waiting.
							// Use goes to 700, discard to 71, cancel back to 7.
							if ((choice = choiceBox.chooseAction("Использовать", "Отбросить", "Отмена")) == 1) {
								this.cursorCol = this.cursorCol * 10;
								break;
							}
							if (choice == 2) {
								// 71 is the discard confirmation.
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
								// On failure a toast opens and cursorCol drops to 70, where the
								// toast branch waits and then returns to 7.
								if (Economy.discard(choiceBox.selectedIndex())) {
									this.cursorCol = this.cursorCol / 10;
									choiceBox.resetSelection();
									TextRenderer.setScrolling(false);
									break;
								}
								// Back from here goes to 70, not 7, so the toast is handled first.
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
							// Tab 0 (consumables) offers the action menu; tab 1 (materials) goes
							// straight to a discard confirmation.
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
								// Removes one unit of the selected material.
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
							// Discards one unit of the selected equipment from category 1 and
							// returns to 8.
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
								// A craft result toast closes back to 4 via 400 / 100.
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
									// Economy.craft reports success or failure; either toast is
									// then cleared through the branch above.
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
								// Either result shows a toast and moves to 7000, which waits for
								// the toast and returns to 7.
								if (isKeyPressed(49184)) {
									if (Economy.equipItem(this.pageIndex,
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
								// Uses one of the selected item on party member pageIndex while
								// any remain; the screen stays until back.
								if (isKeyPressed(49184) && Economy.amountAt(1, choiceBox.selectedIndex()) > 0) {
									Economy.useItem(this.pageIndex, Economy.idAt(1, choiceBox.selectedIndex()));
								}
							break;
						case 7000:
								this.drawDetailScreen();
								// 7000 / 1000 = 7 returns to the equipment list once the toast is
								// done.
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

			// Slot screen opened from the title.
			case 18:
				this.drawSaveSlots();
				break;
			// World map, opened by loadMapImages.
			case 19:
				this.updateMap();
				break;
			default:
				break;
		}
			// End-of-frame reset shared by every state.
			if (GameCanvas.keyClearFlag != 0) {
				GameCanvas.keyStates = 0;
			}

			GameCanvas.keyClearFlag = 0;
			GameCanvas.graphics = null;
		}

		catch (Exception e) {
			// An exception ends only this frame. The reset lines above are skipped for it, and the
			// next call sets graphics again.
			e.printStackTrace();
		}
	}


	// the purchase offer (Transition) over the field
	private void drawOverlay() {
		DrawUtil.fillScreen(GameCanvas.graphics, 0);
		DrawUtil.drawImage(GameCanvas.graphics, backgroundImages[1], 0, 0);
		// confirm gives 1 for yes and 2 for no, and 0 until answered; only an answer reaches
		// Transition.answer, as a boolean.
		int answer = choiceBox.confirm(Transition.offer(), "Да", "Нет");
		if (answer != 0) {
			Transition.answer(answer == 1);
		}
	}

	// a toast over the field, until it closes
	private void handleMessageInput() {
		// The result is ignored; state 7 stops calling this once messageVisible clears.
		ChoiceBox.updateToast(240, 1);
	}

    // Scene loading, advanced one step per call.
    private void runState() {
        String s;

        // Step 0 clears level state: dialog id, digits, selection, renderer, key handling and
        // effects. Level 109 also switches the MIDlet mode off.
        if (cursor == 0) {
            mapLoader.stop();
            dialogId = -1;
            // From now on, back in state 11 returns to the pause menu.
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
            if (levelId == 109)
                cMIDlet.instance.setMode(false);
            cursor++;
            return;
        }

        // Waits for any running fade to finish.
        if (cursor == 1) {
            if (!DrawUtil.isFading(graphics)) {
                cursor++;
            }
            return;
        }

        if (cursor == 2) {
            DrawUtil.clear(graphics, 0);

            // The tip panel is skipped when panelHidden is set, and for levels 602 and 603.
            if (panelHidden || (levelId == 602) || (levelId == 603)) {
                cursor++;
                return;
            } else {
                DrawUtil.drawBox(graphics, 0, 92, 240, 90, 0x1A1818, 0x686028);
                DrawUtil.drawBox(graphics, 1, 93, 238, 88, 0x686028, 0xDCDCC5);
                s = "\u0421\u043e\u0432\u0435\u0442:"; // Совет:
                TextRenderer.drawText(graphics, s, -1, 97, 0xEDFFA4, 0x611700, 20);
                // Line length in characters: 240 divided by the width of one reference glyph,
                // minus one; a 16-pixel glyph gives 14.
                String[] lines = TextRenderer.wrap(GameData.tips[choiceIndex], 240 / font.stringWidth("\u8FDB") - 1);

                for (int i = 0; i < lines.length; i++) {
                    TextRenderer.drawText(graphics, lines[i], -1, 117 + i * 20, 0xE8D75F, 0x534D21, 20);
                }

                s = "\u0417\u0430\u0433\u0440\u0443\u0437\u043A\u0430..."; // Загрузка...
                TextRenderer.drawText(graphics, s, -1, 300, 0xFFFFFF, 0x000000, 20);

                // The panel is drawn in this one frame; the next call does the loading.
                cursor++;

                choiceIndex++;
                choiceIndex %= GameData.tips.length;
                return;
            }
        }

        if (cursor == 3) {
            // Frees the previous level's images, BattleField's included, then loads the new
            // scene's data, objects and images in that order.
            releaseImages(true);
            Scene.loadScene(levelId);
            Scene.loadSceneObjects(levelId);
            loadLevelImages(levelId);
            battleField.start();
            cursor++;

            return;
        }

        if (cursor == 4) {
            if (!panelHidden) {
                // Level 120 picks event 1201, 1202 or 1203 depending on whether Economy.progress
                // equals, exceeds or falls short of Economy.goal.
                if (levelId == 120) {
                    if (Economy.progress == Economy.goal) {
                        Scene.startEvent(1201);
                    } else if (Economy.progress > Economy.goal) {
                        Scene.startEvent(1202);
                    } else
                        Scene.startEvent(1203);
                } else if ((levelId != 201) || (Economy.flags[99] != 0)) {
                    // Level 201 starts its own event only when flags[99] is nonzero; every other
                    // level starts the event with its own id.
                    Scene.startEvent(levelId);
                }

                // If the started events open a dialog, step 5 waits for it.
                Scene.runEvents();
            }

            cursor++;
            return;
        }

        if (cursor == 5) {
            // While a dialog is open, this step draws it and waits.
            if (loading) {
                drawDialog();
                return;
            }

            DrawUtil.flush();

            // Steps 6 and 7 are not used.
            cursor = 8;
            return;
        }

        if (cursor == 8) {
            // Runs the field until the fade is over. With skipUpdate set, the step falls straight
            // through to step 9 in the same call.
            if (!skipUpdate) {
                Camera.update(cameraX, cameraY, graphics);

                battleField.update();

                updateMenu();

                if (!DrawUtil.isFading(graphics)) {
                    cursor++;
                    return;
                } else
                    return;
            }

            cursor++;
        }

        if (cursor == 9) {
            cursor = 0;

            // Arrival effects: rewards for finished tasks. Levels 202, 204, 203 and 105 also turn
            // their own map node from 10 (locked) to 9, which starts its unlock animation.
            int id = levelId;

            if (id == 201) {
                // The reward is given once: value 15 moves from 1 to 3, so the check fails on
                // later visits.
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

            // Any level in group 2 can complete this task.
            if (id / 100 == 2 && Economy.flags[20] == 1 && Economy.getValue(18) == 1) {
                addMessage("\u0417\u0430\u0432\u0435\u0440\u0448\u0435\u043D\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438."); // Завершение задачи.
                addMessage("\u041F\u043E\u043B\u0443\u0447\u0438\u0442\u044C" + Economy.getItemName(58) + " x3"); // Получить ... x3
                Economy.giveItem(58, 3);
                Economy.setValue(18, 3);
            }

            // Level 603 starts without level music.
            if (id != 603) {
                setKeyState(1);
            }

            // Key mode 3 with every key word cleared, so nothing pressed during loading acts in
            // the level.
            resetKeys(3);
            delayFrames = 40; // the place's name shows for a while on entering
            // cursor went back to 0 above, so the next load starts over.
            state = 7;
        }

    }


    public static void setKeyState(int state) {

        // Picks a music track, not a key state: 0 menu, 1 level music, 2 looping track 4, 3 and 4
        // one-shot tracks 5 and 6. With sound off, any track stops instead.
        if (!soundOn) {
            mapLoader.stop();
            return;
        }

        switch (state) {
            case 0:
                mapLoader.play(GameData.tracks[0], true, 1);
                break;
            case 1:
                // Hundreds digit of the level: groups 2 and 8 share track 1, group 3 uses track 3,
                // all others track 2.
                int id = levelId;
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


    /**
     * Stops music and sets keyPending, so keyToFlag swallows the next key and resumes the music;
     * keyLocked stays set until clearDirty.
     */
    public static void clearCaches() {
        mapLoader.stop();
        keyPending = true;
        keyLocked = true;
    }


    public static void clearDirty() {
        keyLocked = false;
    }


    /**
     * Clears all three key words so no bit from before carries over into the new screen.
     */
    public static void resetKeys(int mode) {
        keyMode = mode;
        keysPrev = 0;
        keysDown = 0;
        keyStates = 0;
    }


    public static int keyToFlag(int key) {

        // The first key after clearCaches only resumes the music (except in states 9 and 2) and
        // maps to no bit.
        if (keyPending) {
            keyPending = false;

            if (soundOn && state != 9
                    && state != 2)
                mapLoader.play(mapLoader.track, mapLoader.loop, 1);

            return 0;
        }

        // Each negative code gives its own high bit plus the bit of a matching digit; e.g. -1
        // gives 0x400 | 0x4, and 0x4 is also '2', so a mask like 0x404 accepts either key.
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

        // Digit d maps to 1 << d ('0' to 1, '7' to 0x80); '#' gives 0x80000, '*' gives 0x40000,
        // anything else 0.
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


    /**
     * Whatever the name says, it reads keysDown, so it is true only in the frame a key goes down.
     */
    public static boolean isKeyHeld(int key) {
        return ((keysDown & key) != 0);
    }


    /**
     * Like every helper below, returns false while a dialog is open or input is locked; this one
     * checks the code -5 or 5 pair among new presses.
     */
    static boolean isActionHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 0x4020) != 0;
    }


    /**
     * current chooses between new presses and keysPrev, which after drawScreen's first lines holds
     * this frame's raw states.
     */
    static boolean isDownHeld(boolean current) {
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


    /**
     * Reads keysPrev, the raw states, so it stays true for as long as the key is down.
     */
    static boolean isLeftHeld(boolean prev) {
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


    /**
     * 0x80 is the '7' key; '0' below is bit 1 and '#' is 0x80000.
     */
    static boolean isKeySevenHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 0x80) != 0;
    }


    static boolean isKeyZeroHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 1) != 0;
    }


    static boolean isPoundHeld(boolean mode) {
        if (loading || locked) {
            return false;
        }

        int keys = keysDown;
        return (keys & 0x80000) != 0;
    }


    /**
     * Reads 152 animations from /anim/0.anim to /anim/151.anim and sizes animImages to match. The
     * first failure stops the loop, leaving later entries null, and only a log line reports it.
     */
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

        // Rows start at y 135 in a 110-pixel panel.
        drawList(items, menuCode, true, false, 135, 110);

        if (isKeyHeld(49184)) {
            // The last row leaves: level images and animations are restored, and play resumes in
            // state 7.
            if (menuCode == items.length - 1) {
                releaseImages(false);
                loadLevelImages(levelId);

                for (int i = 0; i < anims.length; ++i) {

                    anims[i].reset();
                }

                state = 7;
                return;
            }

            // Other rows become sub-state 1, 2 or 3.
            gold = menuCode + 1;

            return;
        }

        // Up/left and right/down wrap around the row list.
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

        // The parameter picks the list (0 items, 1 equipment) and shadows the gold field, which is
        // written as this.gold below.
        drawPriceList(gold);

        if (isKeyHeld(65536)) {
            TextRenderer.setActive(false);
            choiceBox.reset();
            // Back returns to the top menu.
            this.gold = 0;
            return;
        }

        if (isKeyHeld(49184)) {
            TextRenderer.setActive(false);
            // Confirm moves 1 to 10 (quantity) or 2 to 20 (buy prompt).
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

        // The icon panel shows only before a quantity or confirm step, that is while this.gold is
        // a single digit.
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
            // Confirm needs at least one owned entry in the listed category, so an empty list
            // cannot move on.
            if (mode == 0 && Economy.getCountA() > 0 || mode == 1 && Economy.getCountB() > 0) {
                TextRenderer.setActive(false);
                // Moves 2 to 20 (item sell quantity), 1 to 10 (upgrade details) or 3 to 30
                // (equipment sell prompt).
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

        // Mode 0 lists owned category 1 entries with counts; mode 1 lists category 0 with levels.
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
        // The panel image is drawn again 55 pixels lower, from source y 5, to stretch it over the
        // list area.
        DrawUtil.drawImage(graphics, panelImages[1], 23, 41);
        DrawUtil.drawRegion(graphics, panelImages[1], 23, 96, 198, 95, 0, 5);

        graphics.setColor(0xFCF3EA);
        graphics.fillRect(31, 46, 182, 140);

        DrawUtil.drawImage(graphics, bottomImage, 240 - bottomImage.getWidth() >> 1, 200);

        DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);

        // Money digits start 31 pixels into the centred footer.
        DrawUtil.drawDigits(graphics, cursorIcon, Economy.money, (240 - footerImage.getWidth() >> 1) + 31, 302, 7,
                10, 0);

        drawArrows(true, true);
    }

    private void handleTotalInput(int mode) {
        // Quantity box over the list: two framed boxes, then two shaded fields for the label and
        // the value.
        DrawUtil.drawBox(graphics, 32, 130, 176, 60, 0x696554, 0xEDBE8C);
        DrawUtil.drawBox(graphics, 34, 132, 172, 56, 0xEDBE8C, 0xFEEFCE);

        graphics.setColor(0xCEBEAE);
        graphics.fillRect(36, 138, 64, 20);
        graphics.fillRect(101, 138, 101, 20);

        // Two 11-pixel cells of pointImage, placed above and below the value field.
        DrawUtil.drawRegion(graphics, pointImage, 146, 129, 11, 11, 22, 0);
        DrawUtil.drawRegion(graphics, pointImage, 146, 155, 11, 11, 33, 0);

        String s = "\u041A\u043E\u043B-\u0432\u043E";// Кол-во
        TextRenderer.drawText(graphics, s, 36 + (64 - font.stringWidth(s) >> 1),
                138 + (20 - fontHeight >> 1), 0xEDFFA4, 0x706849, 20);
        TextRenderer.drawText(graphics, String.valueOf(quantity),
                101 + (101 - font.stringWidth(String.valueOf(quantity)) >> 1), 138 + (20 - fontHeight >> 1),
                0xEDFFA4, 0x693652, 20);

        if (mode == 0) {
            // Total for buying is unit price times quantity, e.g. 120 × 3 = 360.
            s = ("\u0412\u0441\u0435\u0433\u043E" + Economy.getPrice(itemIds[choiceBox.getIndex()]) * quantity) // Всего
                    + "\u0417\u043E\u043B\u043E\u0442\u043E"; // Золото
            TextRenderer.drawText(graphics, s, -1, 168, 0xEDFFA4, 0x693652, 20);
        } else if (mode == 1) {
            int price;

            // A negative selling total is clamped to 0.
            if ((price = Economy.getSellPrice(Economy.getItemId(1, choiceBox.getIndex())) * quantity) < 0) {
                price = 0;
            }

            s = ("\u0412\u0441\u0435\u0433\u043E" + price) // Всего
                    + "\u0417\u043E\u043B\u043E\u0442\u043E"; // Золото
            TextRenderer.drawText(graphics, s, -1, 168, 0xEDFFA4, 0x693652, 20);
        }

        if (isKeyHeld(65536)) {
            TextRenderer.setActive(false);
            // Back resets the quantity and returns 10 to 1 or 20 to 2.
            quantity = 1;
            gold /= 10;
            return;
        }

        if (isKeyHeld(49184)) {
            TextRenderer.setActive(false);
            // Confirm moves 10 to 100 or 20 to 200.
            gold *= 10;
            return;
        }

        // 6416 is left or down (0x1010 | 0x900) and 9284 right or up; the quantity never drops
        // below 1.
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
            // Selling is capped at the owned amount; buying has no upper bound here.
            if (mode == 1 && quantity < Economy.getMaxQuantity(1, choiceBox.getIndex())) {
                quantity++;
                return;
            }
        }


    }


    /**
     * 处理商店确认操作
     * @param actionIndex 动作索引（0:购买道具，1:出售道具，2:购买装备，3:出售装备）
     */
    private void handleShopAction(int actionIndex) {
        // Each case first lets an open result message finish, then division returns to the list:
        // 100 or 200 by 100, 20 or 30 by 10.
        switch (actionIndex) {
            case 0:
                if (GameCanvas.messageVisible) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 100;
                    }
                    return;
                }
                // ask gives 1 for yes and 2 for no; other values keep waiting. Yes keeps the
                // sub-state, and the message branch above then returns to the list.
                switch (choiceBox.ask("\u041a\u0443\u043f\u0438\u0442\u044c?", "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        // Cost is unit price times quantity; gold is spent and the items added
                        // only when canAfford passes. Quantity goes back to 1 either way.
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
                if (GameCanvas.messageVisible) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 100;
                    }
                    return;
                }
                switch (choiceBox.ask("\u041f\u0440\u043e\u0434\u0430\u0442\u044c?", "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        int sellPrice = Economy.sellPrice(Economy.getOwnedId(1, choiceBox.getSelected())) * this.quantity;
                        // Only items with a positive sell price can be sold.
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
                if (GameCanvas.messageVisible) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 10;
                    }
                    return;
                }
                switch (choiceBox.ask(new StringBuffer("\u041f\u043e\u043a\u0443\u043f\u0430\u0442\u044c").append(Economy.getName(this.activeItems[choiceBox.getSelected()])).append("\uff1f").toString(), "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        // Equipment is bought one piece at a time; quantity is not used.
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
                if (GameCanvas.messageVisible) {
                    if (ChoiceBox.updateMessage(240, 1)) {
                        this.gold /= 10;
                    }
                    return;
                }
                // The price is read before asking so that the question can show it.
                int sellPriceItem = Economy.sellPrice(Economy.getOwnedId(0, choiceBox.getSelected()));
                switch (choiceBox.ask(new StringBuffer(String.valueOf(sellPriceItem)).append("\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0437\u043e\u043b\u043e\u0442\u043e").append(Economy.getName(Economy.getOwnedId(0, choiceBox.getSelected()))).append("\uff1f").toString(), "\u0414\u0430", "\u041d\u0435\u0442")) {
                    case 1:
                        if (sellPriceItem > 0) {
                            // sellEquipment can refuse; gold is paid only after it succeeds.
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
        // The panel stays drawn under the question. Cost depends on the current level of the
        // selected equipment, and the level rises only when the gold is there.
        drawQuantityPanel(1);
        if (GameCanvas.messageVisible) {
            if (ChoiceBox.updateMessage(240, 1)) {
                // 100 / 100 returns to the upgrade list at 1.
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
        // Text shows the stat at the current level, the stat at the next level, and the cost
        // computed from the current level.
        TextRenderer.drawWrapped(graphics, new StringBuffer("\u0423\u0440\u043e\u0432\u0435\u043d\u044c").append(Economy.statAtLevel(Economy.getOwnedId(0, choiceBox.getSelected()), Economy.getOwnedLevel(0, choiceBox.getSelected()))).append("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c").append(Economy.statAtLevel(Economy.getOwnedId(0, choiceBox.getSelected()), Economy.getOwnedLevel(0, choiceBox.getSelected()) + 1)).append("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435:").append(Economy.upgradeCost(Economy.getOwnedLevel(0, choiceBox.getSelected()))).append("\u0417\u043e\u043b\u043e\u0442\u043e").toString(), 0, 31, 56, 182, 180);
        // Confirm first completes the current page; only when the text is fully shown with no page
        // after it does it move on to 100.
        if (isKeyHeld(49184)) {
            if (!TextRenderer.isPageComplete()) {
                TextRenderer.completePage();
            } else if (!TextRenderer.hasNextPage()) {
                TextRenderer.reset(false);
                this.gold *= 10;
            }
        } else if (isKeyHeld(65536)) {
            TextRenderer.reset(false);
            // Back returns 10 to 1.
            this.gold /= 10;
        }
    }

    /**
     * 加载场景并初始化相应的战斗数据
     * @param sceneId 场景ID
     */
    public final void loadScene(int sceneId) {
        // Drops current images, then loads what scene sceneId needs: 1 and 6 one picture, 2 and 4
        // backdrop, portrait and name strip, 3 and 5 the level 604 or 605 intro. It always ends in
        // state 4 with currentStage set.
        releaseImages(false);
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
                // Scenes 3 and 5 run a real level: the id is set, the scene prepared, and battle
                // actors 95 to 103 loaded if missing.
                GameCanvas.levelId = 604;
                Scene.prepare(604);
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
                    // Slot 104 loads the file named battleActor104 here; load step 30 left this
                    // slot empty.
                    animImages[104] = ImageLoader.load("/b_s_image/battleActor104.png");
                }
                // The battlefield is set up and the scene started only after its images are in
                // place.
                battleField.setup();
                Scene.start(GameCanvas.levelId);
                Scene.update();
                Camera.frozen = false;
                break;
            case 4:
                this.stageImages[0] = ImageLoader.load("/CG/bk2.png");
                this.stageImages[1] = ImageLoader.load("/h_image/head3.png");
                this.stageImages[2] = ImageLoader.load("/CG/name.png");
                break;
            case 5:
                GameCanvas.levelId = 605;
                Scene.prepare(605);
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
                Scene.start(GameCanvas.levelId);
                Scene.update();
                Camera.frozen = false;
                break;
        }
        currentStage = sceneId;
        GameCanvas.state = 4;
    }

    /**
     * 释放当前场景的所有图像资源
     */
    private void endTransition() {
        // Empties each stage image with a collection after each one, then resets the cutscene
        // counters. currentStage 0 leaves state 4 drawing nothing until a scene is loaded.
        for (int i = 0; i < stageImages.length; i++) {
            stageImages[i] = null;
            System.gc();
        }
        scrollY = 0;
        frameCounter = 0;
        transitionPhase = 0;
        currentStage = 0;
        Scene.update();
    }

    /**
     * 显示继续提示，按键后结束当前场景
     */
    private void proceed() {
        // Offers only the right soft key. Pressing it finishes the scene, clears the cutscene and
        // goes to the title through restart.
        TextRenderer.drawSoftKeys(graphics, null, "\u041f\u0435\u0440\u0435\u0439\u0442\u0438");
        if (isKeyHeld(65536)) {
            Scene.finish();
            endTransition();
            restart();
        }
    }

    /**
     * 更新场景过渡动画
     */
    private void drawStageIntro() {
        // Phase 0 opens the bars from the centre by 20 pixels a frame until each is 40 pixels
        // high, 7 frames.
        switch (transitionPhase) {
            case 0:
                DrawUtil.fillScreen(graphics, 10141305);
                // Sky row skyFrame / 3 (0 to 2, 106 pixels each) and line frame skyFrame % 4 / 2,
                // over a 9-frame cycle.
                DrawUtil.drawClip(graphics, skyImage, 0, 32, 240, 106, 0, (skyFrame / 3) * 106);
                DrawUtil.drawClip(graphics, lineImage2, 122, 49, 7, 71, ((skyFrame % 4) / 2) * 7, 0);
                skyFrame++;
                skyFrame %= 9;
                DrawUtil.drawImage(graphics, stageImages[0], 0, 32);
                battleField.draw();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 160 - frameCounter);
                graphics.fillRect(0, 160 + frameCounter, 240, 160 - frameCounter);
                if (160 - frameCounter <= 40) {
                    transitionPhase = 1;
                    return;
                } else {
                    frameCounter += 20;
                    return;
                }
            case 1:
                // Phase 1 runs the scene and the battlefield every frame and leaves
                // transitionPhase as it is.
                Scene.update();
                battleField.update(true);
                DrawUtil.fillScreen(graphics, 10141305);
                DrawUtil.drawClip(graphics, skyImage, 0, 32, 240, 106, 0, (skyFrame / 3) * 106);
                DrawUtil.drawClip(graphics, lineImage2, 122, 49, 7, 71, ((skyFrame % 4) / 2) * 7, 0);
                skyFrame++;
                skyFrame %= 9;
                DrawUtil.drawImage(graphics, stageImages[0], 0, 32);
                battleField.draw();
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 160 - frameCounter);
                graphics.fillRect(0, 160 + frameCounter, 240, 160 - frameCounter);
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
                graphics.fillRect(0, 0, 240, 160 - frameCounter);
                graphics.fillRect(0, 160 + frameCounter, 240, 160 - frameCounter);
                // Phase 2 closes the bars by 20 pixels a frame until frameCounter is 0.
                if (frameCounter <= 0) {
                    transitionPhase = 3;
                    return;
                } else {
                    frameCounter -= 20;
                    return;
                }
            case 3:
                DrawUtil.fillScreen(graphics, 0);
                transitionPhase = 4;
                return;
            case 4:
                frameCounter = 0;
                transitionPhase = 0;
                // Loads the next scene: 3 leads to 4 and 5 to 6.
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
        // Frees battle images, loads the map picture and node sheet, freezes the camera and opens
        // the map in state 19; a missing image is ignored.
        releaseImages(true);
        mapLoader.init();
        try {
            hudImage = Image.createImage("/UI/mapworld.png");
            bgImage = Image.createImage("/UI/selectmap.png");
        } catch (IOException e) {
        }
        Camera.frozen = true;
        GameCanvas.state = 19;
    }

    /**
     * 更新地图界面的绘制逻辑
     */
    private void updateMap() {
        DrawUtil.drawImage(graphics, hudImage, 0, 0);
        // Nodes at 0 show a small marker. Nodes above 0 show a ring frame picked by value pairs
        // 3/8, 4/7 and 5/6, and values 2 to 9 count down each frame, 1 turning into 0. Value 10
        // stays locked and undrawn.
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
        if (FrameTimer.every(5)) {
            this.blinkFrame++;
        }
        // The cursor alternates between a 34×35 and a 40×41 frame; offsets −12 and −15 keep both
        // around the node point.
        if (this.blinkFrame == 0) {
            DrawUtil.drawClip(graphics, bgImage, levelPositions[index << 1] - 12, levelPositions[(index << 1) + 1] - 12, 34, 35, 103, 3);
        } else {
            DrawUtil.drawClip(graphics, bgImage, levelPositions[index << 1] - 15, levelPositions[(index << 1) + 1] - 15, 40, 41, 140, 0);
        }
        this.blinkFrame %= 2;
        drawArrows(true, false);
        // Area name centred in a 22-pixel band at y 282.
        TextRenderer.drawOutlined(graphics, areaNames[index], -1, 282 + (22 - fontHeight >> 1), 16777165, 4923904, 20);
        if (isKeyHeld(49184)) {
            // Only open nodes (0) can be entered.
            if (keyBuffer[index] != 0) {
                return;
            }
            GameCanvas.levelId = levelIds[index];
            keyBuffer[index] = 0;
            // Level 101 enters with levelMode 2 and all others with 1; state 2 then loads the
            // level through runState.
            if (GameCanvas.levelId == 101) {
                GameCanvas.levelMode = 2;
            } else {
                GameCanvas.levelMode = 1;
            }
            GameCanvas.state = 2;
            return;
        }
        // Both key pairs wrap around all 13 nodes, locked ones included.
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
        // Shows only the lowest filled slot each frame; when none is filled, hasMessage clears.
        int slot = 0;
        while (slot < messages.length) {
            if (messages[slot] != null) {
                int width = 240;
                // Box height grows one row per wrapped line beyond the first; fontHeight 16 and 3
                // lines give 30 + 17 × 2 = 64, top 128.
                int height = 30 + ((fontHeight + 1) * (TextRenderer.wrap(messages[slot], font, width - textMargin).length - 1));
                int top = (320 - height) >> 1;
                int left = 0;
                DrawUtil.drawPanel(graphics, left, top, width, height, 1710104, 6840360);
                DrawUtil.drawPanel(graphics, left + 3, top + 3, width - 6, height - 6, 6840360, 14474437);
                // x works out to (6 + textMargin) >> 1, e.g. margin 10 gives 8.
                TextRenderer.drawWrapped(graphics, messages[slot], 5459233, 240 - (238 - textMargin) + 4 >> 1, top + 5 + (20 - fontHeight >> 1), width - textMargin, fontHeight * ((height - 6) / fontHeight));
                // Confirm first finishes the page, then on the last page frees the slot; the next
                // frame shows the next filled slot.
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
        // Puts the message in the first free slot; with all ten full it is dropped silently.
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
        // Opens the info panel on row cursorRow with the upper text selected.
        this.busy = false;
        this.cursorRow = cursorRow;
        this.actionPending = true;
    }


    // =====================================================
    //  Информационная панель
    // =====================================================

    private void drawInfoPanel() {
	// Panel height is both texts wrapped to 232 pixels plus 6 pixels of frame; rowH 16 with 2 and
	// 3 lines gives 33 + 48 + 6 = 87 and top 116.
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
	// The selected part gets the shaded background and outlined text, the other plain text. 3332
	// (up or down) toggles the selection.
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
	    // Effects depend on the row and the selected part; many open a follow-up dialog through
	    // drawCursor, with a different id per part.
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
		    // Rows 5 to 7 cost 5000 or 10000 gold. Without enough gold, dialog 100 opens instead
		    // and nothing is spent.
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
	    // Any confirm closes the panel, including on rows where the chosen part does nothing.
	    actionPending = false;
	}
    }

    // =====================================================
    //  Слоты персонажа
    // =====================================================

    private void drawStatsScreen() {
	// Equipment slots of party member pageIndex: four rows 22 pixels apart, with money in the
	// footer and the slot description on the right.
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	drawArrows(false, true);
	DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
	DrawUtil.drawDigits(graphics, cursorIcon, Economy.money, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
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
	// Row icon i comes from sheet column i × 16.
	for (int i = 0; i < 4; i++) {
	    // разделитель строк
	    graphics.setColor(7105644);
	    graphics.drawLine(30, 112 + i * 22, 158, 112 + i * 22);
	    DrawUtil.drawImageRegion(graphics, weaponIconImage, 39,
		    94 + i * 22, 16, 17, i << 4, 0);
	    graphics.setColor(4268962);
	    String lbl = null;
	    // A negative slot value means the slot is empty.
	    lbl = Economy.slots[pageIndex][i] < 0 ? "Пусто"
		    : Economy.slotName(Economy.slotId(0, Economy.slots[pageIndex][i]));
	    // The selected row is bracketed and drawn in a different colour.
	    if (i == rowIndex) {
		graphics.setColor(16740864);
		lbl = new StringBuffer("[ ").append(lbl).append(" ]").toString();
	    }
	    graphics.drawString(lbl, 55 + (102 - Drawable.font.stringWidth(lbl) >> 1),
		    90 + (22 - Drawable.fontHeight >> 1) + i * 22, 20);
	}
	// Portrait strip, 51 pixels per member.
	DrawUtil.drawImageRegion(graphics, mirrorImages[0], 160, 91, 51,
		90, 51 * pageIndex, 0);
	// Description only for a filled slot.
	if (Economy.slots[pageIndex][rowIndex] >= 0) {
	    choiceBox.drawText(Economy.slotValue(Economy.slotId(0, Economy.slots[pageIndex][rowIndex]),
		    Economy.slotDesc(0, Economy.slots[pageIndex][rowIndex])), 168, 60, 208);
	}
	// Left/right change member, wrapping over party.count(); up/down wrap rows 0 to 3; back
	// returns from 10 to 1.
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

    private void drawItemScreen() {
	// Category 0 list with levels under the shared frame; the callers add the title and the input.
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
	    // The active tab uses FRAME_IMG[3] and the other FRAME_IMG[4], 63 pixels apart.
	    if (fieldIndex == i) {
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
	DrawUtil.drawDigits(graphics, cursorIcon, Economy.money, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
	drawArrows(true, true);
	// Tab 0 lists category 1 and tab 1 category 2; tab 1 hides its description at steps 10 and up.
	if (fieldIndex == 0) {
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

    /**
     * Absolute skill index: first visible cell plus cursor column.
     */
    private int getScrollIndex() { return scrollOffset + columnIndex; }

    // =====================================================
    //  Список навыков
    // =====================================================

    private void drawSkillList() {
	// Skills of party member listIndex in a row of three cells, scrolled by scrollOffset.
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
	DrawUtil.drawImage(graphics, iconImage, 59, 144);
	// до трёх видимых ячеек навыков
	for (int i = 0; i < 3 && i < Economy.skillCount(listIndex); i++) {
	    // Cells sit 45 pixels apart from x 53, each framed with its magic icon inside.
	    DrawUtil.drawImage(graphics, frameImage3, 12 + i * 45 + 41, 96);
	    DrawUtil.drawImage(graphics,
		    magicIcons[Economy.skillId(listIndex, scrollOffset + i)],
		    12 + i * 45 + 41 + 8, 105);
	}
	// курсор выбора
	if (Economy.skillCount(listIndex) > 0) {
	    // Four-frame selection cursor; textTimer steps each time FrameTimer.every(3) fires.
	    DrawUtil.drawImageRegion(graphics, backdropImage,
		    48 + columnIndex * 45, 91, 45, 45,
		    45 * textTimer, 0);
	}
	// стрелки прокрутки
	if (scrollOffset > 0) {
	    DrawUtil.drawImageRegion(graphics, frameImage2, 30, 105, 19, 13, 0, 0);
	}
	// The right arrow shows while skills lie beyond the three visible ones.
	if (Economy.skillCount(listIndex) > 3 &&
		scrollOffset + 3 < Economy.skillCount(listIndex)) {
	    DrawUtil.drawImageRegion(graphics, frameImage2, 184, 105, 19, 13, 19, 0);
	}

	if (FrameTimer.every(3)) { textTimer++; textTimer %= 4; }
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
	// Back resets member, column and scroll and returns to the carousel. Up/down change member
	// without wrapping and reset the scroll.
	if (isKeyHeld(65536))
	{ TextRenderer.setDirty(false); listIndex = 0; columnIndex = 0; scrollOffset = 0; cursorCol = 0; return; }
	else if (isKeyHeld(1028))
	{ if (listIndex > 0) { listIndex--; columnIndex = 0; scrollOffset = 0;
	TextRenderer.setDirty(false); return; } }
	else if (isKeyHeld(2304))
	{ if (listIndex < party.count() - 1) { listIndex++; columnIndex = 0; scrollOffset = 0;
	TextRenderer.setDirty(false); return; } }
	else if (isKeyHeld(4112)) {
	    // Left moves the cursor, then scrolls once the cursor is at column 0.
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
	    // Right moves only while a skill lies beyond the cursor: the column grows to 2, then the
	    // list scrolls. With 5 skills at scroll 0, column 2, it scrolls to 1, then 2, and stops at
	    // index 4.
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
	// Lists members whose method level is above 0, packed left into cells.
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 105);
	drawArrows(false, true);
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 19, 65);
	DrawUtil.drawImage(graphics, iconImage, 59, 127);
	// номера персонажей по видимым ячейкам
	int[] shown = {-1, -1, -1};
	// shown maps each cell to its party member; unused cells stay -1.
	int cell = 0;
	for (int i = 0; i < party.count(); i++) {
	    if (Economy.methodLevel(i) > 0) {
		DrawUtil.drawImage(graphics, frameImage3, 53 + cell * 45, 79);
		DrawUtil.drawImage(graphics, artOfWarIcons[cell], 61 + cell * 45, 88);
		shown[cell] = i;
		cell++;
	    }
	}
	if (party.count() > 0) {
	    DrawUtil.drawImageRegion(graphics, backdropImage,
		    48 + methodIndex * 45, 74, 45, 45,
		    45 * textTimer, 0);
	}
	if (FrameTimer.every(3)) { textTimer++; textTimer %= 4; }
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
	// Back returns to the carousel; up/left and right/down move methodIndex within 0 to
	// party.count() - 1, without wrapping.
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

    private void drawDetailScreen() {
	// Stats of party member pageIndex with every portrait shown: the chosen one from
	// mirrorImages[0], the rest from the mirrored copy.
	DrawUtil.drawImage(graphics, backgroundImages[2], 0, 0);
	drawArrows(true, true);
	DrawUtil.drawImage(graphics, footerImage, 240 - footerImage.getWidth() >> 1, 297);
	DrawUtil.drawDigits(graphics, cursorIcon, Economy.money, (240 - footerImage.getWidth() >> 1) + 31, 302, 7, 10, 0);
	DrawUtil.drawImageRegion(graphics, headImage, 240 - headImage.getWidth() >> 1, 3, 36, 18, 0, 33);
	DrawUtil.drawImage(graphics, FRAME_IMG[1], 23, 181);
	graphics.setColor(16777215);
	graphics.fillRect(31, 186, 182, 90);
	// портреты персонажей, выбранный — цветной
	for (int i = 0; i < party.count(); i++) {
	    DrawUtil.drawPanel(graphics, 32 + i * 63, 46, 55, 105, 7020804, 16640366);
	    if (pageIndex == i) {
		DrawUtil.drawImageRegion(graphics, mirrorImages[0], 34 + i * 63, 48, 51, 101, i * 51, 0);
	    } else {
		DrawUtil.drawImageRegion(graphics, mirrorImages[1], 34 + i * 63, 48, 51, 101, i * 51, 0);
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
	// Source x 70 of the digit strip is the eleventh 7-pixel cell, drawn between the current and
	// maximum values.
	DrawUtil.drawImageRegion(graphics, BAR_IMG[0], 113, 214, 7, 7, 70, 0);
	DrawUtil.drawDigits(graphics, BAR_IMG[0], Economy.maxHp(pageIndex), 119, 214, 7, 7, 0);
	DrawUtil.drawPanel(graphics, 71, 207, 94, 6, 2497292, 16364836);
	graphics.setColor(16711680);
	// Bar width scales to 90 pixels, e.g. 45 of 120 gives 33.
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
	// Up/left and right/down cycle the member, wrapping at both ends.
	if (isKeyHeld(5140))
	{ pageIndex--; if (pageIndex < 0) {
	    pageIndex = party.count() - 1; return;
	} }
	else if (isKeyHeld(10560))
	{ pageIndex++; if (pageIndex >= party.count()) pageIndex = 0; }
    }


	private void drawArrows(boolean left, boolean right) {
		// Both arrows come from the top row of titleImage, 15 pixels each, drawn on screenGraphics
		// at y 300.
		if(left)
			DrawUtil.drawRegion(screenGraphics, titleImage, 13, 300, 15, 15, 0, 0);
		
		if(right)
			DrawUtil.drawRegion(screenGraphics, titleImage, 215, 300, 15, 15, 15, 0);
	}

    /**
     * Wheel of eight entries with money, plate and heading; carouselState drives opening, waiting
     * and turning.
     */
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
                // The angle grows 15° a frame while the radius grows 6 per tick; past 78 it is
                // pinned, the angle reset to 0, and the wheel waits for input.
                wheelAngle += 15;
                if (FrameTimer.every(1)) {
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
                DrawUtil.drawImage(screenGraphics, rightMenuIcons[2], 91, 35);
                // The selected entry uses the 30-pixel icon cell selectedIndex and label row 33 +
                // 18 × selectedIndex.
                DrawUtil.drawRegion(screenGraphics, rightMenuIcons[1], 106, 50, 30, 29, 30 * selectedIndex, 0);
                DrawUtil.drawRegion(screenGraphics, titleImage, 120 - titleImage.getWidth() / 2, 253, 36, 18, 0, 33 + 18 * selectedIndex);
                // Sun frame is animFrame / 2, cells 0 to 8 over the 18-frame cycle; all three
                // branches draw the same way.
                switch (animFrame) {
                    case 0:
                    case 1:
                        DrawUtil.drawRegion(screenGraphics, sunImage, 99, 43, 44, 44, 44 * (animFrame / 2), 0);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        DrawUtil.drawRegion(screenGraphics, sunImage, 99, 43, 44, 44, 44 * (animFrame / 2), 0);
                        break;
                    case 6:
                    case 7:
                        DrawUtil.drawRegion(screenGraphics, sunImage, 99, 43, 44, 44, 44 * (animFrame / 2), 0);
                        break;
                }
                DrawUtil.drawImage(screenGraphics, backgroundImages[4], 80 - animFrame / 3 % 3, 57);
                DrawUtil.drawRegionFlipped(screenGraphics, backgroundImages[4], 150 + animFrame / 3 % 3, 57, 12, 17, 0, 0);
                animFrame++;
                animFrame %= 18;
                // Back restores the level images and animations, resets the wheel for next time,
                // and resumes play.
                if (isKeyHeld(65536)) {
                    selectedIndex = 0;
                    carouselState = 0;
                    wheelAngle = 165;
                    wheelRadius = 0;
                    TextRenderer.reset(false);
                    releaseImages(false);
                    loadLevelImages(levelId);
                    for (int idx = 0; idx < anims.length; idx++) {
                        anims[idx].reset();
                    }
                    state = 7;
                    return;
                }
                // Confirm opens entry selectedIndex + 1 as cursorCol.
                if (isKeyHeld(49184)) {
                    TextRenderer.reset(false);
                    cursorCol = selectedIndex + 1;
                    return;
                }
                // Up/left wraps from 0 to 7 and turns one step in the negative direction;
                // right/down turns the other way.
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
        if (FrameTimer.every(1)) {
            // Three ticks of 15° turn the wheel 45°, one icon spacing, then input resumes.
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
        // Eight cells 45° apart, drawn from 7 down to 0 so cell 0 lands on top where they overlap.
        // −17 centres each 35-pixel cell on its point, and cell i is source x 35 × i.
        for (int i = 7; i >= 0; i--) {
            DrawUtil.drawRegion(screenGraphics, rightMenuIcons[0], centerX + DrawUtil.scaledCos(wheelAngle + (i * 45), wheelRadius) - 17, centerY + DrawUtil.scaledSin(wheelAngle + (i * 45) + 180, wheelRadius) - 17, 35, 35, i * 35, 0);
        }
    }

    private void drawSaveSlots() {
        DrawUtil.fillScreen(screenGraphics, 0);
        screenGraphics.drawImage(backgroundImages[2], 0, 0, 20);
        DrawUtil.drawRegion(screenGraphics, titleImage, 240 - titleImage.getWidth() >> 1, 3, 36, 18, 0, 51);
        // Three slot boxes 82 pixels apart; the selected one is filled with 0x7FFFFFFF, the others
        // with 0x7F000000.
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
                    TextRenderer.drawOutlined(screenGraphics, "Сцена:" + areaNames[Economy.slotScene[slot]], 24, 45 + Drawable.FONT_HEIGHT + (slot * 82), 0, 12369084, 20);
                    // Minutes below 10 get a leading zero, so 5 shows as 05.
                    TextRenderer.drawOutlined(screenGraphics, new StringBuffer("Время:").append(Economy.slotMonth[slot]).append("Мес.").append(Economy.slotDay[slot]).append("Дата").append(Economy.slotHour[slot]).append(":").append(Economy.slotMinute[slot] < 10 ? "0" : "").append(Economy.slotMinute[slot]).toString(), 24, 45 + (Drawable.FONT_HEIGHT << 1) + (slot * 82), 0, 12369084, 20);
                } else {
                    TextRenderer.drawOutlined(screenGraphics, "Нет записей", -1, 43 + ((76 - Drawable.FONT_HEIGHT) >> 1) + (slot * 82), 0, 12369084, 20);
                }
            } else {
                screenGraphics.setColor(0);
                screenGraphics.drawRect(22, 43 + (slot * 82), 195, 76);
                if (Economy.slotUsed[slot]) {
                    TextRenderer.drawOutlined(screenGraphics, "Главный герой:" + Economy.heroIds[0] + Economy.slotStats[slot][0] + "Ур.", 24, 45 + (slot * 82), 15597476, 7553536, 20);
                    TextRenderer.drawOutlined(screenGraphics, "Сцена:" + areaNames[Economy.slotScene[slot]], 24, 45 + Drawable.FONT_HEIGHT + (slot * 82), 15597476, 7553536, 20);
                    TextRenderer.drawOutlined(screenGraphics, "Время:" + Economy.slotMonth[slot] + "Мес." + Economy.slotDay[slot] + "Дата" + Economy.slotHour[slot] + ':' + (Economy.slotMinute[slot] < 10 ? "0" : "") + Economy.slotMinute[slot], 24, 45 + (Drawable.FONT_HEIGHT << 1) + (slot * 82), 15597476, 7553536, 20);
                } else {
                    TextRenderer.drawOutlined(screenGraphics, "Нет записей", -1, 43 + ((76 - Drawable.FONT_HEIGHT) >> 1) + (slot * 82), 15597476, 7553536, 20);
                }
            }
        }
        drawArrows(true, true);
        switch (saveMenuState) {
            case 0:
                // Confirm on a used slot offers load or delete from the title, or the in-game
                // two-way choice. On an empty slot it offers a new game from the title, or saving
                // in game.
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
                    // Back leaves to the title from state 18, or to the carousel from the right
                    // menu.
                    if (state == 18) {
                        state = 5;
                    } else {
                        cursorCol = 0;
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
                // choose gives 1 or 2 once picked: 2 leads to the loading confirmation and 1 to
                // the saving one.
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
                    // From the right menu the carousel is reset first, so it opens afresh later.
                    if (state == 17) {
                        cursorCol = 0;
                        selectedIndex = 0;
                        carouselState = 0;
                        wheelAngle = 165;
                        wheelRadius = 0;
                    }
                    // resetState(true) prepares a fresh game state, Economy.loadSlot fills it from
                    // the slot, and state 2 loads the level from step 0.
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
                        // The record store name is Economy.storeName followed by the slot number,
                        // e.g. slot 1 appends "1". A failed delete is ignored and the slot still
                        // shows empty.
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
                        cursorCol = 0;
                        selectedIndex = 0;
                        carouselState = 0;
                        wheelAngle = 165;
                        wheelRadius = 0;
                    }
                    // A new game enters level 602 through state 2.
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
                    // Marked used before saving so the slot view shows it straight away.
                    Economy.slotUsed[selectedSlot] = true;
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
            default:
                return;
        }
    }

    /**
     * Reloads title images 1 to 4 after freeing battle images, starts the menu track, queues sound
     * 0, and opens the title at entry 1. cursor 0 makes the next level load start from step 0.
     */
    private void initSplash() {
        releaseImages(true);
        for (int b = 1; b <= 4; b++) {
            backgroundImages[b] = ImageLoader.load(new StringBuffer("/UI/splash").append(b).append(".png").toString());
        }
        setKeyState(0);
        SoundEffects.queue(GameData.sounds[0]);
        stateTimer = 0;
        menuIndex = 1;
        hasSave = false;
        cursor = 0;
        state = 5;
    }
	
	/**
	 * Drawn over the field each frame: the minimap when debugView is set, then the soft-key labels
	 * and their handling.
	 */
	private void updateMenu() {
		// Nothing is drawn or handled while the camera is locked.
		if(Camera.locked) {
			return;
		} else {
			GameScreen gameScreen = this;

			if(debugView) {
				// Sprite positions carry 8 fraction bits. When the player is within 128 pixels of
				// the view's left edge, the minimap moves to the right side.
				if(sprites[0].posX >> 8 <= cameraX + 8 + 120) {
					// Minimap width is an eighth of the map width plus 3 pixels.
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
								// >> 11 is pixels divided by 8, the minimap scale; marked sprites
								// get one colour and kind 94 another.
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
							// Packed records hold pixel x and y at entries 7 and 8, so >> 3 gives
							// the same scale.
							screenGraphics.fillRect(spriteData[index * spriteStride + 7] >> 3, spriteData[index * spriteStride + 8] >> 3, 4, 4);
						} else if(spriteData[index * spriteStride] == 94) {
							screenGraphics.setColor(65283);
							screenGraphics.fillRect(spriteData[index * spriteStride + 7] >> 3, spriteData[index * spriteStride + 8] >> 3, 4, 4);
						}
					}
				}

				screenGraphics.setColor(16711680);
				// The player is the larger 5×5 mark.
				screenGraphics.fillRect(sprites[0].posX >> 11, sprites[0].posY >> 11, 5, 5);
				// Undoes only the horizontal shift.
				screenGraphics.translate(-screenGraphics.getTranslateX(), 0);
			}

			// Soft keys act only in state 7 with menus unlocked: 0x8000 opens the pause menu with
			// its two backdrops, and 0x10000 the right menu after loadMenuImages.
			if(!inputBlocked && !overlayActive && !gameScreen.menuHidden) {
				TextRenderer.drawSoftKeys(screenGraphics, "Меню", "Меню");
				if(!menuLocked && state == 7) {
					if(isKeyHeld(32768)) {
						state = 9;
						stateTimer = 0;
						menuIndex = 0;
						mapLoader.start();
						gameScreen.releaseImages(false);
						backgroundImages[1] = ImageLoader.load("/UI/splash1.png");
						backgroundImages[2] = ImageLoader.load("/UI/splash2.png");
					} else if(isKeyHeld(65536)) {
						TextRenderer.reset(false);
						gameScreen.loadMenuImages();
						carouselState = 0;
						state = 17;
					} else {
						// A fresh '*' toggles the minimap unless '3' is pressed in the same frame.
						if(!isKeyHeld(8) && isKeyHeld(262144)) {
							gameScreen.debugView = !gameScreen.debugView;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts an eight-frame red and white flash in state 7.
	 */
	final void resetCounter() {
		flashCount = 8;
	}

	/**
	 * Sky backdrop for level group 6, or group 1 when specialScene is set; it advances skyFrame
	 * like the intro cutscenes.
	 */
	public final void paintBanner(Graphics graphics) {
		if(levelId / 100 == 6 || specialScene && levelId / 100 == 1) {
			DrawUtil.fillScreen(screenGraphics, 10141305);
			DrawUtil.drawRegion(graphics, skyImage, 0, 0, 240, 106, 0, skyFrame / 3 * 106);
			DrawUtil.drawImage(graphics, sky2Image, 0, 106);
			DrawUtil.drawRegion(graphics, lineImage2, 122, 17, 7, 71, skyFrame % 4 / 2 * 7, 0);
			DrawUtil.drawRegion(graphics, lineImage2, 122, 88, 7, 71, skyFrame % 4 / 2 * 7, 0);
			++skyFrame;
			skyFrame %= 9;
		}
	}

	// a negative value hides the digits
	public static void setDigits(int value, int unusedArg) {
		// Negative values fill all four slots, so every digit is skipped when drawn.
		if(value < 0) {
			digits[0] = value;
			digits[1] = value;
			digits[2] = value;
			digits[3] = value;
			digitsVisible = false;
		} else {
			digitsOwner = 0;
			// Splits into decimal digits, lowest first: 1234 gives {4, 3, 2, 1}. digits[3] keeps
			// everything above the hundreds, so 12345 gives 12 there.
			digits[0] = value % 10;
			digits[1] = value / 10 % 10;
			digits[2] = value / 100 % 10;
			digits[3] = value / 1000;
			digitsVisible = true;
		}
	}

	/**
	 * Draws each nonzero digit as a glyph in an 18-pixel box near sprite digitsOwner, offset by
	 * the camera.
	 */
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
						// Around the player, the digit value also picks the box position: 1 high
						// above, 2 left, 4 right, 3 or any other value above.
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

					// Clips to the box. The backdrop is shifted so its part at y 24 shows, and the
					// glyph is cell digit − 1 of a 12-pixel strip.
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

			// Advances once per call, not once per digit.
			++digitsFrame;
		}
	}
	
	private void drawList(String[] items, int selected, boolean unusedFlag, boolean showRightArrow, int y, int h) {
    	DrawUtil.drawImage(screenGraphics, panelImages[1], 21, y - 7);
    	// Panels taller than 90 pixels get a second copy of the panel image lower down to stretch
    	// it.
    	if(h > 90) {
    		DrawUtil.drawRegion(screenGraphics, panelImages[1], 21, y - 7 + 5 + h - 90, 198, 100, 0, 5);
    	}
    	
		screenGraphics.setColor(0xffffff);
		screenGraphics.fillRect(29, y - 7 + 5, 182, h);
		
		// Row height is h / items.length, e.g. 180 / 7 = 25 for the pause menu; a negative y
		// centres the rows in h.
		int hh = h / items.length;
		if(y < 0) {
			y = h - (items.length * hh) >> 1;
		}
		
		for(int item = 0; item < items.length; ++item) {
			DrawUtil.drawImage(screenGraphics, panelImages[2], 240 - panelImages[2].getWidth() >> 1, y + item * hh);
			if(selected == item) {
				DrawUtil.drawImage(screenGraphics, headerImage, 240 - headerImage.getWidth() >> 1, y + item * hh);
			}
			
			// Text centred in the 22-pixel row strip.
			TextRenderer.drawOutlined(screenGraphics, items[item], -1, y + item * hh + (22 - Drawable.FONT_HEIGHT >> 1), 16777215, 5832748, 20);
		}
		
		// The left arrow is always drawn; the right one only on request.
		drawArrows(true, false);
		if(showRightArrow) {
			drawArrows(false, true);
		}	
	}

	/**
	 * Same as initSplash without the queued sound; proceed and the pause menu's last entry use it.
	 */
	public final void restart() {
		releaseImages(true);
		
		for (int b = 1; b <= 4; b++) {
            backgroundImages[b] = ImageLoader.load(new StringBuffer("/UI/splash").append(b).append(".png").toString());
        }
        
		stateTimer = 0;
		menuIndex = 1;
		hasSave = false;
		cursor = 0;
		setKeyState(0);
		state = 5;
	}


	// Opens a dialog unless one is already showing; dialogType2 % 10 picks the text source
	public static void drawCursor(int dialogId2, int dialogType2) {
		// drawInfoPanel and the dialog end effects call this. While loading is set the call is
		// ignored, which is why drawDialog clears loading before running those effects.
		if (!loading) {
			GameScreen.dialogType2 = dialogType2;
			GameScreen.goldAmount = 0;
			GameScreen.dialogId = dialogId2;
			loading = true;
			TextRenderer.setFinished(false);
			// Other source digits leave dialogLines as it was.
			switch (GameScreen.dialogType2 % 10) {
				case 0 :
					GameScreen.dialogLines = GameData.dialogs[GameScreen.dialogId];
					break;
			}
		}
	}

	/**
	 * Clears play flags and rebuilds both shop lists; on a new game it locks every map node but
	 * the first and starts at level 602.
	 */
	private void resetState(boolean newGame) {
		GameScreen.dirtyFlag = false;
		busy = false;
		tickCount = 0;
		loading = false;
		hasMessage = false;
		GameCanvas.keyStates = 0;
		cursor = 0;

		int count = 0;
		int index;
		for (index = 0; index < Economy.itemCount(); index++) {
			// Shop items need flag 0x04 together with 0x10 or 0x20; flags 0x36 qualify through
			// 0x14. Two passes count first, so the array has the exact length.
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
			// Equipment for sale needs 0x04 together with any of 0x80, 0x100, 0x200 or 0x400.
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

		SoundEffects.reset();
		// Node 0 is always open; new games set the others to 10, locked.
		GameScreen.keyBuffer[0] = (byte) 0;

		if (newGame) {
			musicFlag = false;
			GameCanvas.levelId = 602;

			for (index = 1; index < keyBuffer.length; index++) {
				GameScreen.keyBuffer[index] = (byte) 10;
			}
		}

		// Dialog level back to 1, then Economy is reset whether or not this is a new game.
		dialog.setLevel(1);
		Economy.init(newGame);
		Transition.reset();
	}

	/**
	 * Pause menu input. Up and down wrap over the seven entries.
	 */
	private void handleInput() {
		if (isUpHeld(true) && (--GameCanvas.menuIndex) < 0) {
			GameCanvas.menuIndex = GameScreen.pauseMenuItems.length - 1;
		}

		if (isDownHeld(true) && (++GameCanvas.menuIndex) >= GameScreen.pauseMenuItems.length) {
			GameCanvas.menuIndex = 0;
		}

		// Back resumes play: level images and animations are restored and the level music
		// restarts.
		if (isKeyHeld(65536)) {
			GameCanvas.state = 7;
			GameCanvas.stateTimer = 0;
			releaseImages(false);
			loadLevelImages(GameCanvas.levelId);

			for (int index = 0; index < GameCanvas.anims.length; index++) {
				GameCanvas.anims[index].reset();
			}

			setKeyState(1);
		}

		if (isKeyHeld(49184)) {
			// Entries 3 and 4 flip the minimap and the sound flag; the labels in state 9 show the
			// change on the next frame.
			switch (GameCanvas.menuIndex) {
				case 0 :
					Transition.start(3);
					return;

				case 1 :
					Transition.start(1);
					return;

				case 2 :
					GameCanvas.state = 7;
					GameCanvas.stateTimer = 0;
					releaseImages(false);
					loadLevelImages(GameCanvas.levelId);

					for (int index = 0; index < GameCanvas.anims.length; index++) {
						GameCanvas.anims[index].reset();
					}

					setKeyState(1);
					return;

				case 3 :
					debugView = !debugView;
					return;

				case 4 :
					GameCanvas.soundOn = !GameCanvas.soundOn;
					return;

				case 5 :
					// Help text in state 11; back returns here because hasSave is true during
					// play.
					GameCanvas.state = 11;
					dialogType = (byte) 3;
					return;

				case 6 :
					// Back to the title.
					restart();
					break;
			}
		}
	}

	/**
	 * Draws the open dialog's current line, advances on confirm once its text is finished, and
	 * runs that dialog's effects after the last line.
	 */
	public final void drawDialog() {
		if (!loading) {
			return;
		}

		int dy = 0;
		// Box size comes from the dialog image; the text area is 8 pixels narrower and centred.
		int dheight = dalogImage.getHeight();
		int dhx2 = dheight + dy;
		int dw = dalogImage.getWidth() - 8;

		// style 0: box at the bottom with a speaker portrait; style 1: text centred on black
		if ((dialogType2 / 10) == 0) {
			if (!exitFlag) {
				// speaker name: the line up to and including the full-width colon
				String s = new String();
				int index = 0;

				// Builds the speaker as the line up to and including its first ':' character, or
				// the whole line if there is none.
				do {
					s = new StringBuffer(String.valueOf(s)).append(dialogLines[goldAmount].charAt(index)).toString();
				} while ((dialogLines[goldAmount].charAt(index++) != ':') && (index < dialogLines[goldAmount].length()));

				String s2 = new String();
				exitFlag = true;
				portraitOnRight = false;

				// Known speakers map to a portrait file under /h_image/. Any other speaker leaves
				// exitFlag false, so no portrait is drawn.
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

				// A failed load is ignored.
				try {
					if (exitFlag) {
						portrait = Image.createImage("/h_image/" + s2);
					}
				} catch (Exception e) {
				}
			}

			// portraitOnRight true draws at x 0, otherwise flush right; both sit just above the
			// box.
			if (exitFlag) {
				if (portraitOnRight) {
					DrawUtil.drawImage(GameCanvas.graphics, portrait, 0, 320 - dheight - portrait.getHeight());
				} else {
					DrawUtil.drawImage(GameCanvas.graphics, portrait, 240 - portrait.getWidth(), 320 - dheight - portrait.getHeight());
				}
			}

			DrawUtil.drawImage(GameCanvas.graphics, dalogImage, 0, 320 - dheight);
			// Two text lines centred vertically in the box at the bottom of the screen.
			TextRenderer.drawWrapped(GameCanvas.graphics, dialogLines[goldAmount], (0), (240 - dw >> 1), ((dheight - (Drawable.fontHeight << 1) >> 1) + 320 - dheight), (dw), (Drawable.fontHeight << 1));
		} else if ((dialogType2 / 10) == 1) {
			// Style 1 centres the same two-line area on a black screen.
			int dy2 = (320 - dhx2 >> 1);
			DrawUtil.fillScreen(GameCanvas.graphics, 0x000000);
			TextRenderer.drawWrapped(GameCanvas.graphics, dialogLines[goldAmount], 0xFFFFFF, (240 - dw >> 1), ((dhx2 - (Drawable.fontHeight << 1) >> 1) + dy2), (dw), (Drawable.fontHeight << 1));
		}

		// Confirm moves on only when TextRenderer reports the line finished; the portrait is
		// dropped so the next line looks up its own.
		if (isKeyHeld(49184) && TextRenderer.isFinished()) {
			TextRenderer.setFinished(false);
			goldAmount++;
			portrait = null;
			exitFlag = false;
			System.gc();

			// After the last line the dialog closes before the effects, so an effect can open the
			// next dialog with drawCursor.
			if (goldAmount >= dialogLines.length) {
				goldAmount = 0;
				loading = false;
				dialogLines = null;

				// effects that follow the end of a dialog
				switch (dialogType2 % 10) {
					case 0 :
						// Effects keyed by dialogId: messages, quest states, map unlocks and
						// rewards. Setting a keyBuffer entry to 9 starts that node's unlock
						// animation on the map.
						switch (dialogId) {
							case 6 :
								addMessage("\u0421\u043e\u0432\u0435\u0442: \u043d\u0430\u0437\u0430\u0434 \u0432 \u0428\u0430\u043e\u043b\u0438\u043d\u044c");
								addMessage("4, \u0432\u043b\u0435\u0432\u043e, 6 \u0432\u043f\u0440\u0430\u0432\u043e, 2 \u0438\u0434\u0438 \u0432\u043f\u0435\u0440\u0451\u0434, 8 \u043d\u0430\u0437\u0430\u0434.");
								// Quest 0 moves to 1; later cases usually set one quest to 3 and
								// the next to 1.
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
								// Starts Transition 0 instead of queuing a message.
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
								Economy.earnGold(5000);
								break;

							case 24 :
								addMessage("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 #");
								addMessage("\u041f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043d\u043e\u0432\u044b\u0439 \u043d\u0430\u0432\u044b\u043a");
								// Raises the dialog level to 2; dialog 38 raises it to 3.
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
								// Opens the info panel on row 5, whose confirm opens dialog 97 or,
								// without enough gold, dialog 100.
								drawIcon(5);
								break;

							case 97 :
								// Dialogs 97 and 98 chain straight into 140 and 141, whose endings
								// open info rows 6 and 7.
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
								// Dialogs 108 and 109 open the item shop (state 3) and the
								// equipment shop (state 14) at their top menus.
								loadMenuImages();
								gold = 0;
								menuCode = 0;
								GameCanvas.state = 3;
								break;

							case 109 :
								loadMenuImages();
								gold = 0;
								menuCode = 0;
								GameCanvas.state = 14;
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
								// Takes 20 of item 62 as this quest's cost.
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
								// Takes 30 of item 63 as this quest's cost.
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
