package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.Camera;
import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.ImageLoader;
import unnamed.MapLoader;

public final class GameScreen extends GameCanvas
  implements Drawable
{
  public static DialogState dialog = new DialogState();
  public static Transition transition = new Transition();
  public static MapLoader mapLoader = new MapLoader();
  public static BattleField battle = new BattleField();
  public static ChoiceBox choiceBox = new ChoiceBox();
  public static Image[] animImages;
  private Image backgroundImage;
  private Image panelImage;
  private Image titleImage;
  private Image borderImage;
  private Image cursorImage;
  private Image moneyNumImage;
  private Image weaponIconImage;
  private Image[] rightMenuIcons = new Image[3];
  private Image sunImage;
  static Image[] mirrorImages = new Image[2];
  private Image worldImage;
  static Image skyImage;
  private static Image sky2Image;
  static Image lineImage;
  static Image[] frameImages = new Image[5];
  static Image shadowImage;
  static Image arrowImage;
  static Image numberImage;
  static Image iconImage;
  static Image[] headImages = new Image[3];
  static Image[] selectHeadImages = new Image[3];
  static Image[] effectImages = new Image[15];
  static Image markerImage;
  static Image badgeImage;
  static Image[] buttonImages = new Image[4];
  static Image[] tabImages = new Image[3];
  private static Image pointImage;
  static Image barImage;
  static Image barFillImage;
  static Image dialogImage;
  static Image faceImage;
  static Image hpImage;
  static Image mpImage;
  private static Image[] splashImages = new Image[5];
  private static Image boxImage;
  private static Image spImage;
  private static Image kingImage;
  private static Image loadingImage;
  private static Image keyHelpImage;
  static Image overlayImage;
  static Image highlightImage;
  static Image statusImage;
  static Image portraitImage;
  static Image emblemImage;
  static Image signImage;
  static Image bubbleImage;
  static Image markImage;
  static Image glowImage;
  static Image ribbonImage;
  static Image[] stateImages = new Image[6];
  private static int loadProgress;
  private static boolean loaded = false;
  public static boolean menuOpen = false;
  private int menuIndex;
  int selection = 0;
  private static int tick = 0;
  private int shopCursor;
  private int equipCursor;
  private String[] shopMenuItems;
  private short[] shopItems;
  private short shopIndex;
  private String[] equipMenuItems;
  private short[] equipItems;
  private Image[] equipIcons;
  private static int frameCount = 0;
  static int timer = 0;
  private static int fadeLevel = 0;
  private static int fadeStep = 0;
  static int areaIndex;
  private static String[] areaNames = { "Храмая гора", "Город", "Священные Горы", "Долина", "Лес", "Горы Эмы", "Пещера", "Город", "Государство", "Горизонт", "Город", "Дикий лес", "Голден Стэйт" };
  private int[] levelIds;
  static byte[] areaFlags = new byte[13];
  private int[] mapPoints;
  private int mapCursor;
  static boolean mapOpen = false;
  private static String[] textLines = new String[10];
  private boolean shopOpen;
  private boolean equipOpen;
  private int stateTimer;
  private int animFrame;
  private int scrollOffset;
  private int fadeAlpha;
  private int blinkTimer;
  private int selectRow;
  private int selectCol;
  private int textIndex;
  private int textTimer;
  private int pageIndex;
  private int panelHeight;
  private int panelY;
  private int mapX;
  private int mapY;
  private int mapTimer;
  static String message;
  private int waitTimer;
  private boolean waiting;
  private int shakeTimer;
  private static String[] pauseMenuItems = { "Коды", "Покупка золота", "Продолжить", "Карта", "Звук игры", "Помощь", "Вернуться в меню" };
  private static boolean soundWasOn;
  private int helpPage;
  private boolean helpShown;
  private byte helpMode;
  public static boolean exitRequested = false;
  private byte menuState;
  private int menuTimer;
  private int menuOffset;
  private int menuScroll;
  private static int[] menuKeys = new int[4];
  private static int keyIndex = 0;
  private boolean firstFrame;
  private String[] mainMenuItems;
  private int mainMenuIndex;
  private static int codeInput;
  private static int codeLength;
  private static int codeValue;
  private static String[] codeLines;
  private boolean codeAccepted;
  private boolean codeRejected;

  public GameScreen()
  {
    byte[] table = { 1, 2, 3, 5, 5, 6, 7, 8 };
    this.shopMenuItems = new String[] { "Купить", "Продажа", "Выйти из Истории" };
    this.shopIndex = 1;
    this.equipMenuItems = new String[] { "Улучшения ор.", "Оборудование", "Оружие", "Выйти из Истории" };
    this.equipIcons = new Image[5];
    this.levelIds = new int[] { 101, 201, 102, 103, 105, 107, 301, 113, 202, 115, 203, 117, 204 };
    this.mapPoints = new int[] { 36, 41, 113, 64, 40, 114, 123, 135, 180, 94, 195, 175, 182, 47, 74, 163, 38, 209, 119, 205, 106, 253, 183, 225, 213, 277 };
    this.shopOpen = false;
    this.equipOpen = false;
    this.animFrame = 0;
    this.scrollOffset = 0;
    this.fadeAlpha = 0;
    this.blinkTimer = 0;
    this.selectRow = 0;
    this.textIndex = 0;
    this.textTimer = 0;
    this.pageIndex = 0;
    this.panelHeight = 165;
    this.panelY = 0;
    this.mapX = 0;
    this.mapY = 0;
    this.mapTimer = 0;
    this.waitTimer = 0;
    this.waiting = false;
    this.shakeTimer = 0;
    this.menuState = 0;
    this.menuTimer = 0;
    this.menuOffset = 0;
    this.menuScroll = 0;
    this.firstFrame = true;
    this.mainMenuItems = new String[] { "Начать игру", "Настройки ", "Помощь", "Играть", "Больше игр", "Выйти" };
    this.mainMenuIndex = 0;
    this.codeAccepted = false;
    this.codeRejected = false;
    mapLoader.load("menu", true, 1);
  }

  private void loadMenuImages()
  {
    releaseImages(false);

    splashImages[1] = ImageLoader.loadImage("/UI/splash1.png");
    splashImages[1] = DrawUtil.mirror(splashImages[1]);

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
      mirrorImages[1] = DrawUtil.mirror(mirrorImages[0]);
    }

    if (worldImage == null)
    {
      worldImage = ImageLoader.loadImage("/UI/world.png");
    }

    if (moneyNumImage == null)
    {
      moneyNumImage = ImageLoader.loadImage("/UI/moneynum.png");
    }

    if (weaponIconImage == null)
    {
      weaponIconImage = ImageLoader.loadImage("/UI/weapico.png");
    }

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

    frameImages[4] = DrawUtil.mirror(frameImages[3]);
  }

  static void loadLevelImages(int paramInt)
  {
    if (keyHelpImage == null)
    {
      keyHelpImage = ImageLoader.loadImage("/UI/keyhelp.png");
    }

    Camera.loadTiles(new StringBuffer().append("/m_image/level").append(paramInt / 100).append("_tile.png").toString(), new StringBuffer().append("/m_image/level").append(paramInt / 100).append("_0_tile.png").toString(), null, GameCanvas.levelId / 100 != 6);

    loadMapActorImages();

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

      if (lineImage == null)
      {
        lineImage = ImageLoader.loadImage("/m_image/line.png");
      }
    }
  }

  private static void loadMapActorImages()
  {
    for (int i = 0; i < GameCanvas.mapActors.length; i += GameCanvas.mapActorStride)
    {
      // entries with flag 0x40 set get no image loaded here
      if (((GameCanvas.mapActors[(i + 2)] & 0x40) == 0) && (animImages[GameCanvas.mapActors[i]] == null))
      {
        animImages[GameCanvas.mapActors[i]] = ImageLoader.loadImage(new StringBuffer().append("/m_s_image/mapActor").append(GameCanvas.mapActors[i]).append(".png").toString());
      }
    }
  }

  public final void releaseImages(boolean paramBoolean)
  {
    skyImage = null;
    sky2Image = null;
    lineImage = null;
    pointImage = null;
    worldImage = null;
    sunImage = null;
    weaponIconImage = null;
    moneyNumImage = null;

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

    panelImage = null;

    for (int i = 0; i < splashImages.length; i++)
    {
      splashImages[i] = null;
    }

    keyHelpImage = null;

    frameImages[0] = null;
    frameImages[3] = null;
    frameImages[4] = null;
    mirrorImages[1] = null;

    if (!paramBoolean)
    {
      for (int i = 0; i < GameCanvas.sprites.length; i++)
      {
        if (((i < 95) || (i > 107)) && (i != 151))
        {
          GameCanvas.sprites[i].image = null;
        }
      }
    }
    else
    {
      BattleField.releaseImages();
    }

    Camera.releaseTiles();
    System.gc();
  }

  public final void mainLoop()
  {
    Thread.yield();

    if (GameCanvas.runState == 1)
    {
      try
      {
        boxImage = Image.createImage("/box.png");
        spImage = Image.createImage("/sp.png");
        kingImage = Image.createImage("/king86.png");

        splashImages[1] = ImageLoader.loadImage("/UI/splash1.png");
        splashImages[0] = DrawUtil.mirror(splashImages[1]);
      }
      catch (Exception localException)
      {
      }
    }

    while (true)
    {
      Transition.update();

      if (GameCanvas.runState == 0)
      {
        break;
      }
      Thread.yield();
      if (!GameCanvas.paused)
      {
        if (GameCanvas.waitFrames > 0)
        {
          GameCanvas.waitFrames--;
        }

        frameStart = System.currentTimeMillis();
        ((Canvas)cMIDlet.canvas).repaint();
        ((Canvas)cMIDlet.canvas).serviceRepaints();
        if (!GameCanvas.fastMode)
        {
          // hold each frame for at least 60 ms
          long elapsed;
          do {
            Thread.yield();
          }
          while ((elapsed = System.currentTimeMillis() - frameStart) < 60L && elapsed > 0L);
        }
      }
    }

    Font.shutdown();

    cMIDlet.instance.destroyApp(true);
  }
}
