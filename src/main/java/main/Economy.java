/*
 * Holds every piece of game data and rule in static state. The item table is two parallel arrays
 * read by id, with three growable inventories split by kind. Party stats, worn slots, skills,
 * quest states and one shared flag array complete it. Worn equipment is stored as indexes into the
 * kind-0 inventory, so every removal there must also renumber the slots. The static initializer
 * runs init, so arrays exist before any call. saveSlot writes the whole state in one fixed order
 * and loadSlot reads it back in that order; the first six ints form the summary that resetRecord
 * reads alone.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import javax.microedition.rms.RecordStore;
import unnamed.TextRenderer;

/** The game's data and rules: items, inventories, money, party, skills, quests and the save slots. */
public class Economy {

    // ---- money and counters (gold/gems/progress/goal are answer counters, not money)
    public static int money, gold, gems, progress, goal, selection;

    // ---- item table
    // Flags: 0x04 sold in a shop, 0x10 heals HP, 0x20 restores MP, 0x40 material,
    // 0x80/0x100/0x200/0x400 equipment for slot 0..3 (weapon, armour, helmet, accessory).
    // Per item: name, description; data: flags, price, base value, value step per level.
    // Sell price = price / 2; a price of 0 means the item cannot be sold.
    private static final String[] ITEM_TEXT = {
        "Малое зелье", "Немного лечит раны.",
        "Зелье", "Лечит раны.",
        "Большое зелье", "Хорошо лечит раны.",
        "Малый эфир", "Немного восстанавливает дух.",
        "Эфир", "Восстанавливает дух.",
        "Большой эфир", "Хорошо восстанавливает дух.",
        "Деревянный посох", "Посох из крепкого дуба.",
        "Железный меч", "Простой железный меч.",
        "Стальной клинок", "Острый стальной клинок.",
        "Холщовая роба", "Лёгкая дорожная роба.",
        "Кожаный доспех", "Доспех из толстой кожи.",
        "Кольчуга", "Прочная железная кольчуга.",
        "Повязка", "Повязка на голову.",
        "Кожаный шлем", "Шлем из толстой кожи.",
        "Железный шлем", "Тяжёлый железный шлем.",
        "Медный браслет", "Простой оберег.",
        "Нефритовый амулет", "Амулет из нефрита.",
        "Кольцо тигра", "Кольцо силы тигра.",
        "Железная руда", "Материал для ковки.",
        "Дерево", "Крепкая древесина.",
        "Кожа", "Выделанная кожа.",
        "Нефрит", "Зелёный камень.",
        "Шёлк", "Тонкая ткань.",
        "Кость демона", "Редкий материал.",
        "Меч дракона", "Легендарный меч.",
        "Доспех феникса", "Доспех из перьев феникса.",
        "Шлем тигра", "Шлем с тигровым клыком.",
        "Амулет неба", "Амулет лунного камня.",
        "Бамбуковое копьё", "Лёгкое копьё.",
        "Двойные сабли", "Пара изогнутых сабель.",
        "Монашеская ряса", "Ряса монаха.",
        "Лаковый доспех", "Доспех из лаковых пластин.",
        "Соломенная шляпа", "Защищает от солнца.",
        "Бронзовый шлем", "Старый бронзовый шлем.",
        "Чётки", "Чётки из сандала.",
        "Пояс силы", "Пояс воина.",
        "Целебная трава", "Лечит раны.",
        "Женьшень", "Корень жизни.",
        "Рисовый колобок", "Простая еда.",
        "Чай бодрости", "Восстанавливает дух.",
        "Снежный лотос", "Редкий цветок гор.",
        "Пилюля жизни", "Сильно лечит раны.",
        "Пилюля духа", "Сильно восстанавливает дух.",
        "Мазь", "Лечебная мазь.",
        "Медь", "Материал для ковки.",
        "Серебро", "Драгоценный металл.",
        "Золотой слиток", "Драгоценный металл.",
        "Перо феникса", "Редкий материал.",
        "Чешуя дракона", "Редкий материал.",
        "Тигровый клык", "Клык горного тигра.",
        "Лунный камень", "Светится ночью.",
        "Паучий шёлк", "Прочная нить.",
        "Грамота", "Документ с печатью.",
        "Ключ от ворот", "Старый ключ.",
        "Жетон секты", "Знак ученика секты.",
        "Карта мира", "Карта земель.",
        "Письмо наставника", "Запечатанное письмо.",
        "Эликсир жизни", "Полностью лечит раны.",
        "Эликсир духа", "Полностью восстанавливает дух.",
        "Чудо-пилюля", "Сильно лечит раны.",
        "Небесная роса", "Сильно восстанавливает дух.",
        "Персик бессмертия", "Лечит раны и дух.",
        "Волчий клык", "Трофей охотника.",
        "Нефритовая монета", "Старинная монета."
    };
    /**
     * Four ints per item, so item id's row starts at id * 4 and itemCount is length / 4, giving 64
     * items; ITEM_TEXT has two strings per item for the same 64 ids.
     */
    private static final int[] ITEM_DATA = {
        0x14, 30, 50, 0,    0x14, 80, 150, 0,   0x14, 200, 400, 0,      // 0-2
        0x24, 40, 30, 0,    0x24, 120, 100, 0,  0x24, 300, 250, 0,      // 3-5
        0x84, 150, 5, 2,    0x84, 600, 12, 3,   0x84, 1500, 22, 4,      // 6-8
        0x104, 120, 4, 1,   0x104, 500, 9, 2,   0x104, 1300, 16, 3,     // 9-11
        0x204, 100, 3, 1,   0x204, 400, 7, 2,   0x204, 1100, 12, 3,     // 12-14
        0x404, 150, 3, 1,   0x404, 600, 6, 2,   0x404, 1600, 10, 3,     // 15-17
        0x40, 20, 0, 0,     0x40, 10, 0, 0,     0x40, 16, 0, 0,         // 18-20
        0x40, 60, 0, 0,     0x40, 30, 0, 0,     0x40, 80, 0, 0,         // 21-23
        0x80, 4000, 35, 5,  0x100, 3600, 26, 4, 0x200, 3000, 18, 3,     // 24-26
        0x400, 3400, 15, 3, 0x80, 300, 8, 2,    0x80, 900, 16, 3,       // 27-29
        0x100, 300, 6, 2,   0x100, 900, 12, 3,  0x200, 80, 2, 1,        // 30-32
        0x200, 700, 9, 2,   0x400, 250, 4, 1,   0x400, 900, 8, 2,       // 33-35
        0x10, 40, 80, 0,    0x10, 160, 300, 0,  0x10, 10, 30, 0,        // 36-38
        0x20, 50, 50, 0,    0x20, 200, 200, 0,  0x10, 300, 600, 0,      // 39-41
        0x20, 300, 400, 0,  0x10, 60, 120, 0,   0x40, 24, 0, 0,         // 42-44
        0x40, 50, 0, 0,     0x40, 120, 0, 0,    0x40, 200, 0, 0,        // 45-47
        0x40, 250, 0, 0,    0x40, 90, 0, 0,     0x40, 150, 0, 0,        // 48-50
        0x40, 40, 0, 0,     0, 0, 0, 0,         0, 0, 0, 0,             // 51-53
        0, 0, 0, 0,         0, 0, 0, 0,         0, 0, 0, 0,             // 54-56
        0x10, 0, 999, 0,    0x20, 0, 999, 0,    0x10, 0, 500, 0,        // 57-59
        0x20, 0, 500, 0,    0x30, 0, 999, 0,    0, 0, 0, 0,             // 60-62
        0, 0, 0, 0                                                      // 63
    };

    private static int data(int id, int col) {
        // Out-of-range ids, including the -1 that getOwnedId returns, read as 0 in every column,
        // so they have no flags, no price and kind 1. Example: id 7, column 1 reads index 29,
        // which is 600.
        return id < 0 || id >= itemCount() ? 0 : ITEM_DATA[(id << 2) + col];
    }

    private static String text(int id, int col) {
        // Out-of-range ids give an empty string rather than throwing.
        return id < 0 || id >= itemCount() ? "" : ITEM_TEXT[(id << 1) + col];
    }

    public static int itemCount() { return ITEM_DATA.length >> 2; }

    public static int itemFlags(int id) { return data(id, 0); }

    /** 0 = equipment piece, 1 = counted item, 2 = material. */
    private static int kind(int id) {
        int f = itemFlags(id);
        // 0x780 covers the four slot bits 0x80..0x400 and is tested first, so equipment wins over
        // the material bit. Examples: 0x104 gives 0, 0x40 gives 2, 0x14 gives 1. Flag-0 items such
        // as 52..56 also count as kind 1.
        return (f & 0x780) != 0 ? 0 : (f & 0x40) != 0 ? 2 : 1;
    }

    /** Equipment slot 0..3 of an item, or -1. */
    private static int slotOf(int id) {
        for (int s = 0; s < 4; s++) {
            // Slot s uses bit 0x80 << s; for example s = 2 tests 0x200. Only the lowest matching
            // slot is returned.
            if ((itemFlags(id) & (0x80 << s)) != 0) return s;
        }
        return -1;
    }

    public static String itemName(int id) { return text(id, 0); }
    public static String getName(int id) { return itemName(id); }
    public static String getItemName(int id) { return itemName(id); }
    public static String nameOf(int id) { return itemName(id); }
    public static String slotName(int id) { return itemName(id); }

    /** Buy price; VIP status (side quest 23 done) gives 8 % off. */
    public static int buyPrice(int id) {
        int p = data(id, 1);
        // Integer discount, truncated: a price of 150 becomes 150 * 92 / 100 = 138. The check
        // reads entry 30 of the shared flag array for the value 3.
        return questFlags[30] == 3 ? p * 92 / 100 : p;
    }
    public static int getPrice(int id) { return buyPrice(id); }

    /**
     * Half the list price, rounded down. Items priced 0 sell for 0, which sellEquipment treats as
     * unsellable.
     */
    public static int sellPrice(int id) { return data(id, 1) / 2; }
    public static int getSellPrice(int id) { return sellPrice(id); }

    /**
     * Linear growth from the base value. Example: id 8 at level 3 gives 22 + 4 * (3 - 1) = 30;
     * level 1 gives the base alone.
     */
    public static int statAtLevel(int id, int level) { return data(id, 2) + data(id, 3) * (level - 1); }

    public static int upgradeCost(int level) { return 200 * level; }

    public static String describeItem(int id, int level) {
        StringBuffer sb = new StringBuffer(text(id, 1));
        int s = slotOf(id), f = itemFlags(id);
        if (s >= 0) {
            if (level < 1) level = 1;
            // The level is raised to 1 for the text only; slot 0 shows attack and the other slots
            // show defense.
            sb.append(" Ур.").append(level).append(s == 0 ? ", атака +" : ", защита +").append(statAtLevel(id, level));
        }
        // Item 61 has both 0x10 and 0x20, so it lists HP and MP with the same value.
        if ((f & 0x10) != 0) sb.append(" HP +").append(data(id, 2));
        if ((f & 0x20) != 0) sb.append(" MP +").append(data(id, 2));
        return sb.toString();
    }
    public static String getItemIcon(int id, int level) { return describeItem(id, level); }
    public static String slotValue(int id, int level) { return describeItem(id, level); }

    // ---- money
    public static boolean canAfford(int cost) { return money >= cost; }
    public static boolean hasGold(int cost) { return canAfford(cost); }

    /**
     * Money never goes below zero, even when n exceeds it.
     */
    public static void spendGold(int n) { money = Math.max(0, money - n); }

    public static void earnGold(int n) { money += n; }

    // ---- inventories: [kind][i] id and amount (level for kind 0, count otherwise)
    private static final int[][] invId = new int[3][], invAmt = new int[3][];
    /**
     * Live entry count per kind. The arrays beyond this count may hold stale values that valid
     * keeps out of reach.
     */
    private static final int[] invN = new int[3];

    /**
     * Bounds the index by the live count, not by the array length.
     */
    private static boolean valid(int k, int i) { return k >= 0 && k < 3 && i >= 0 && i < invN[k]; }

    public static int getOwnedId(int kind, int idx) { return valid(kind, idx) ? invId[kind][idx] : -1; }
    public static int idAt(int kind, int idx) { return getOwnedId(kind, idx); }
    public static int getItemId(int kind, int idx) { return getOwnedId(kind, idx); }
    public static int slotId(int kind, int idx) { return getOwnedId(kind, idx); }

    public static int amountAt(int kind, int idx) { return valid(kind, idx) ? invAmt[kind][idx] : 0; }
    public static int getOwnedLevel(int kind, int idx) { return amountAt(kind, idx); }
    public static int getMaxQuantity(int kind, int idx) { return amountAt(kind, idx); }
    public static int slotDesc(int kind, int idx) { return amountAt(kind, idx); }

    /** Number of equipment pieces (kind 0). */
    public static int equipmentCount() { return invN[0]; }
    public static int getCountB() { return equipmentCount(); }
    public static int count() { return equipmentCount(); }

    /** Number of counted items (kind 1). */
    public static int consumableCount() { return invN[1]; }
    public static int getCountA() { return consumableCount(); }
    public static int ownedCount() { return consumableCount(); }

    /** Number of materials (kind 2). */
    public static int materialCount() { return invN[2]; }
    public static int ownedCountB() { return materialCount(); }

    /**
     * Linear search returning the first match. Kind 0 can hold several pieces with the same id, so
     * it finds only the first.
     */
    private static int find(int k, int id) {
        for (int i = 0; i < invN[k]; i++) {
            if (invId[k][i] == id) return i;
        }
        return -1;
    }

    /** Count owned of a counted item or material. */
    private static int owned(int id) {
        // For counted items and materials this is the stack size; absent items give 0.
        int k = kind(id), i = find(k, id);
        return i < 0 ? 0 : invAmt[k][i];
    }

    private static void append(int k, int id, int amt) {
        int n = invN[k];
        // When full, both arrays double together so ids and amounts stay aligned; 16 entries grow
        // to 32. init and loadSlot never leave a length of 0, so doubling always adds room.
        if (n == invId[k].length) {
            int[] a = new int[n * 2], b = new int[n * 2];
            System.arraycopy(invId[k], 0, a, 0, n);
            System.arraycopy(invAmt[k], 0, b, 0, n);
            invId[k] = a;
            invAmt[k] = b;
        }
        invId[k][n] = id;
        invAmt[k][n] = amt;
        invN[k]++;
    }

    private static void removeAt(int k, int i) {
        // Shifts the tail down one place so the live entries stay packed at the front.
        int n = --invN[k];
        System.arraycopy(invId[k], i + 1, invId[k], i, n - i);
        System.arraycopy(invAmt[k], i + 1, invAmt[k], i, n - i);
        // Equipment is worn by index, so indexes after i must move down with the shift. Example: a
        // slot holding 5 becomes 4 after removing 2. A slot holding i itself becomes empty.
        if (k == 0) {
            for (int c = 0; c < 3; c++) {
                for (int s = 0; s < 4; s++) {
                    if (slots[c][s] == i) slots[c][s] = -1;
                    else if (slots[c][s] > i) slots[c][s]--;
                }
            }
        }
    }

    /** Adds n (removes if n < 0) of a counted item or material; equipment ids add n new pieces. */
    public static void addItem(int id, int n) {
        // Invalid ids are ignored.
        if (id < 0 || id >= itemCount()) return;
        int k = kind(id);
        // For equipment, each unit is a new level-1 piece; a negative n does nothing because the
        // loop never runs.
        if (k == 0) {
            while (n-- > 0) addEquipment(id);
            return;
        }
        int i = find(k, id);
        // A missing entry is created only for a positive n.
        if (i < 0) {
            if (n > 0) append(k, id, n);
        } else if ((invAmt[k][i] += n) <= 0) {
            removeAt(k, i);
        }
    }
    public static void giveItem(int id, int n) { addItem(id, n); }
    public static void addEquipment(int id, int n) { addItem(id, n); }
    public static void addMaterial(int id, int n) { addItem(id, n); }
    public static void removeItem(int id, int n) { addItem(id, -n); }

    /** Adds one new equipment piece at level 1. */
    public static void addEquipment(int id) { append(0, id, 1); }

    /**
     * Scans all 12 slots of the three characters.
     */
    private static boolean equipped(int idx) {
        for (int c = 0; c < 3; c++) {
            for (int s = 0; s < 4; s++) {
                if (slots[c][s] == idx) return true;
            }
        }
        return false;
    }

    /** Removes equipment piece idx; false if it is equipped. */
    public static boolean discard(int idx) {
        // Worn pieces can't be discarded, so slots never point at a removed entry.
        if (!valid(0, idx) || equipped(idx)) return false;
        removeAt(0, idx);
        return true;
    }

    /** Removes equipment piece idx for sale (the caller adds the money). */
    public static boolean sellEquipment(int idx) {
        // An invalid idx maps to id -1, whose price is 0, so the call returns false without
        // touching anything.
        if (sellPrice(getOwnedId(0, idx)) <= 0) return false;
        return discard(idx);
    }

    public static void upgradeEquipment(int idx) {
        // The level is capped at 99; no cost is charged here.
        if (valid(0, idx) && invAmt[0][idx] < 99) invAmt[0][idx]++;
    }

    /** Equips piece idx on a character in its slot, taking it off anyone else. */
    public static boolean equipItem(int c, int idx) {
        // Only pieces with a slot bit can be worn, and c must be one of the three party members.
        int s = slotOf(getOwnedId(0, idx));
        if (s < 0 || c < 0 || c >= 3) return false;
        // Clears the piece from every slot first, so one piece is never worn twice.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                if (slots[i][j] == idx) slots[i][j] = -1;
            }
        }
        // Whatever was in the slot before stays in the inventory, unworn.
        slots[c][s] = idx;
        return true;
    }

    /** Uses one counted item on a character; it is spent only if it had an effect. */
    public static void useItem(int c, int id) {
        // Only kind-1 items the party owns qualify; materials and equipment return at once.
        if (c < 0 || c >= 3 || kind(id) != 1 || owned(id) <= 0) return;
        int[] st = stats[c];
        // stats columns 1..4 are hp, maxHp, mp and maxMp; v is the item's base value.
        int f = itemFlags(id), v = data(id, 2);
        boolean used = false;
        // Healing is capped at the maximum. Example: hp 70 of 100 with item 0 (value 50) gives
        // 100.
        if ((f & 0x10) != 0 && st[1] < st[2]) {
            st[1] = Math.min(st[1] + v, st[2]);
            used = true;
        }
        if ((f & 0x20) != 0 && st[3] < st[4]) {
            st[3] = Math.min(st[3] + v, st[4]);
            used = true;
        }
        // An item with no effect, such as a full-HP heal or a flag-0 item, is not spent.
        if (used) addItem(id, -1);
    }

    // ---- crafting: product, material, count, material, count
    public static final int[][] itemTable = { { 24, 18, 5, 48, 2 }, { 25, 20, 5, 47, 2 }, { 26, 44, 4, 49, 3 }, { 27, 21, 3, 50, 2 } };

    /**
     * Column 0 of a recipe row is the product id; bad rows give -1.
     */
    public static int itemIdAt(int row) { return row >= 0 && row < itemTable.length ? itemTable[row][0] : -1; }

    public static String itemDetail(int row) {
        if (row < 0 || row >= itemTable.length) return "";
        int[] r = itemTable[row];
        StringBuffer sb = new StringBuffer(itemName(r[0])).append(". ").append(describeItem(r[0], 1)).append(" Нужно:");
        // Steps through the two material pairs at columns 1-2 and 3-4, showing needed and owned
        // counts.
        for (int i = 1; i < 5; i += 2) {
            sb.append(' ').append(itemName(r[i])).append(" x").append(r[i + 1]).append(" (есть ").append(owned(r[i])).append(')');
        }
        return sb.toString();
    }

    public static boolean craft(int row) {
        if (row < 0 || row >= itemTable.length) return false;
        int[] r = itemTable[row];
        // Both materials are checked before anything is removed, so a failed craft takes nothing.
        if (owned(r[1]) < r[2] || owned(r[3]) < r[4]) return false;
        addItem(r[1], -r[2]);
        addItem(r[3], -r[4]);
        // The product is always a new level-1 piece. Example: row 0 spends 5 of item 18 and 2 of
        // item 48 to make item 24.
        addEquipment(r[0]);
        return true;
    }

    // ---- party: 0 Нео, 1 Элия, 2 Фетида
    public static final String[] pageTitles = { "Нео", "Элия", "Фетида" };
    /**
     * heroIds is the same array object as pageTitles, not a copy.
     */
    public static final String[] heroIds = pageTitles;

    /** Kind-0 inventory index worn in each of the 4 slots, -1 = empty. */
    public static final int[][] slots = new int[3][4];

    // level, hp, maxHp, mp, maxMp, attack, defense, agility, luck, exp, nextExp
    private static final int[] START = {
        1, 70, 100, 20, 30, 12, 8, 10, 5, 0, 100,
        1, 80, 80, 60, 60, 8, 6, 12, 8, 0, 100,
        1, 90, 90, 50, 50, 10, 7, 9, 10, 0, 100
    };
    /**
     * One row per character with the eleven columns listed above START.
     */
    private static final int[][] stats = new int[3][11];

    /**
     * A bad character index reads as 0 for every stat.
     */
    private static int stat(int c, int i) { return c >= 0 && c < 3 ? stats[c][i] : 0; }

    /** Stat of the piece worn by character c in slot s. */
    private static int bonus(int c, int s) {
        // The slot holds a kind-0 index; the piece's level is its stored amount.
        int i = c >= 0 && c < 3 ? slots[c][s] : -1;
        return valid(0, i) ? statAtLevel(invId[0][i], invAmt[0][i]) : 0;
    }

    public static int level(int c) { return stat(c, 0); }
    public static int hp(int c) { return stat(c, 1); }
    /**
     * Never below 1, even for a bad index.
     */
    public static int maxHp(int c) { return Math.max(1, stat(c, 2)); }
    public static int mp(int c) { return stat(c, 3); }
    public static int maxMp(int c) { return Math.max(1, stat(c, 4)); }
    /**
     * Only the slot-0 weapon adds attack. Example: Нео's base 12 plus a level-1 wooden staff's 5
     * gives 17.
     */
    public static int attack(int c) { return stat(c, 5) + bonus(c, 0); }
    /**
     * Armour, helmet and accessory slots all add to defense.
     */
    public static int defense(int c) { return stat(c, 6) + bonus(c, 1) + bonus(c, 2) + bonus(c, 3); }
    public static int agility(int c) { return stat(c, 7); }
    public static int luck(int c) { return stat(c, 8); }
    public static int exp(int c) { return stat(c, 9); }
    public static int nextExp(int c) { return stat(c, 10); }

    // ---- skills (0-4 Нео, 5-9 Элия, 10-14 Фетида): name, description
    private static final String[] SKILLS = {
        "Удар кулака", "Быстрый удар по врагу.",
        "Вихрь ног", "Удар ногами по кругу.",
        "Железная рубашка", "Повышает защиту.",
        "Рык тигра", "Пугает врагов рядом.",
        "Кулак дракона", "Мощный удар дракона.",
        "Исцеление", "Лечит раны союзника.",
        "Ледяная игла", "Игла из льда.",
        "Танец ветра", "Повышает ловкость.",
        "Лунный свет", "Лечит весь отряд.",
        "Небесный лотос", "Возвращает силы и дух.",
        "Огненный шар", "Шар огня.",
        "Громовой удар", "Молния бьёт врага.",
        "Щит духа", "Щит от ударов.",
        "Ядовитый туман", "Отравляет врагов.",
        "Гнев феникса", "Огонь феникса сжигает всё."
    };
    /**
     * Up to 15 learned skill ids per character, in learning order.
     */
    private static final int[][] skills = new int[3][15];
    /**
     * Live count per character in skills.
     */
    private static final int[] skillN = new int[3];

    public static int skillCount(int c) { return c >= 0 && c < 3 ? skillN[c] : 0; }

    /**
     * Out-of-range positions give 0, which is also the id of the first skill.
     */
    public static int skillId(int c, int pos) { return pos >= 0 && pos < skillCount(c) ? skills[c][pos] : 0; }

    /**
     * Two strings per skill; skill s's name sits at index 2s.
     */
    public static String skillName(int s) { return s >= 0 && s < 15 ? SKILLS[s << 1] : ""; }

    public static String skillDesc(int s) { return s >= 0 && s < 15 ? SKILLS[(s << 1) + 1] : ""; }

    public static void learnSkill(int c, short s) {
        // There are only 15 ids and duplicates are rejected, so a row of 15 can never overflow.
        if (c < 0 || c >= 3 || s < 0 || s >= 15) return;
        for (int i = 0; i < skillN[c]; i++) {
            if (skills[c][i] == s) return;
        }
        skills[c][skillN[c]++] = s;
    }

    // ---- methods (art of war)
    private static final String[] METHODS = {
        "Искусство атаки", "Отряд бьёт сильнее.",
        "Искусство защиты", "Отряд лучше защищён.",
        "Искусство ветра", "Отряд движется быстрее."
    };
    /**
     * Level of each of the three methods.
     */
    private static final int[] methods = new int[3];

    public static int methodLevel(int i) { return i >= 0 && i < 3 ? methods[i] : 0; }

    public static String methodName(int i) { return i >= 0 && i < 3 ? METHODS[i << 1] : ""; }

    public static String methodDesc(int i) { return i >= 0 && i < 3 ? METHODS[(i << 1) + 1] : ""; }

    // ---- quests: title, goal
    private static final String[] QUESTS = {
        "Путь в Шаолинь", "Вернуться в Шаолинь.",
        "Дорога к Эме", "Идти к горе Эмы.",
        "Священные горы", "Найти пять священных гор.",
        "Долина", "Исследовать всю долину.",
        "Гора Эмы", "Подняться на гору Эмы.",
        "Пять гор", "Идти к пяти священным горам.",
        "Эмма", "Найти Эмму.",
        "Пятёрка", "Идти к пятёрке.",
        "На запад", "Идти на запад.",
        "Государство", "Пройти через Государство.",
        "Горизонт", "Добраться до Горизонта.",
        "Дворец", "Войти во дворец.",
        "Дикий лес", "Пройти на запад через Дикий лес.",
        "Пять животных", "Найти пять животных.",
        "Заказ купца", "Выполнить заказ купца.",
        "Просьба старика", "Помочь старику.",
        "Потерянная вещь", "Найти потерянную вещь.",
        "Урок мастера", "Пройти урок мастера.",
        "Травы лекаря", "Собрать травы для лекаря.",
        "Письмо", "Доставить письмо.",
        "Охота", "Победить зверя.",
        "Посылка", "Отнести посылку.",
        "Пропажа", "Найти пропавшего.",
        "Vip", "Принести 30 шт.: Нефритовая монета.",
        "Странник", "Помочь страннику.",
        "Клыки", "Принести 20 шт.: Волчий клык."
    };
    /**
     * State per quest, using the values listed at questState.
     */
    private static final int[] quests = new int[26];

    /**
     * Story and shop flags; entry 30 also drives the discount in buyPrice.
     */
    public static final int[] questFlags = new int[100];
    /**
     * Both names refer to the same array as questFlags, so a write through any of them changes all
     * three.
     */
    public static final int[] flags = questFlags, switches = questFlags;

    /**
     * Matches the length of quests and QUESTS / 2.
     */
    public static int questCount() { return 26; }

    /** 0 none, 1 active, 3 done. */
    public static int questState(int q) { return q >= 0 && q < 26 ? quests[q] : 0; }
    public static int getValue(int q) { return questState(q); }

    public static void setQuestState(int q, int s) {
        // Out-of-range quests are ignored.
        if (q >= 0 && q < 26) quests[q] = s;
    }
    public static void setValue(int q, int s) { setQuestState(q, s); }
    public static void setFlag(int q, int s) { setQuestState(q, s); }

    public static String questName(int q) { return q >= 0 && q < 26 ? QUESTS[q << 1] : ""; }

    public static String targetName(int q) { return q >= 0 && q < 26 ? QUESTS[(q << 1) + 1] : ""; }

    // ---- new game
    public static void init(boolean newGame) {
        // Resets every counter and money; the party starts with 500.
        money = 500;
        gold = gems = progress = goal = selection = 0;
        for (int c = 0; c < 3; c++) {
            // Copies each character's eleven starting stats from its row of START.
            System.arraycopy(START, c * 11, stats[c], 0, 11);
            skillN[c] = 0;
            // Each character starts with the first skill of its own group of five: 0, 5 or 10.
            learnSkill(c, (short) (c * 5));
            for (int s = 0; s < 4; s++) slots[c][s] = -1;
        }
        methods[0] = 1;
        methods[1] = methods[2] = 0;
        for (int k = 0; k < 3; k++) {
            // Inventories must be allocated before the addItem calls below; 16 is the starting
            // capacity.
            invId[k] = new int[16];
            invAmt[k] = new int[16];
            invN[k] = 0;
        }
        for (int q = 0; q < 26; q++) quests[q] = 0;
        for (int i = 0; i < 100; i++) questFlags[i] = 0;
        // Starting stacks: potions, ethers and two materials.
        addItem(0, 3);
        addItem(3, 2);
        addItem(18, 3);
        addItem(19, 2);
        // The staff is the first kind-0 piece, so it lands at index 0, which the next line equips
        // on Нео.
        addEquipment(6);
        equipItem(0, 0);
    }

    // ---- save slots: one RecordStore per slot, named storeName + slot
    public static String storeName = "rpgsave";
    /**
     * records is the same array object as slotUsed.
     */
    public static final boolean[] slotUsed = new boolean[3], records = slotUsed;
    /**
     * The only summary stat stored is the level of character 0.
     */
    public static final int[][] slotStats = new int[3][1];
    public static final int[] slotScene = new int[3], slotMonth = new int[3], slotDay = new int[3],
            slotHour = new int[3], slotMinute = new int[3];

    private static byte[] readRecord(int slot) throws Exception {
        // With createIfNecessary false, a missing store throws, which the callers catch.
        RecordStore rs = RecordStore.openRecordStore(storeName + slot, false);
        try {
            // Record 1 is the first record addRecord creates in a fresh store, and saveSlot keeps
            // the whole save there.
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Reads the first six ints in the order saveSlot writes them.
     */
    private static void readSummary(int slot, DataInputStream in) throws IOException {
        slotStats[slot][0] = in.readInt();
        slotScene[slot] = in.readInt();
        slotMonth[slot] = in.readInt();
        slotDay[slot] = in.readInt();
        slotHour[slot] = in.readInt();
        slotMinute[slot] = in.readInt();
    }

    /** Reads slot i's summary; an absent store marks the slot unused. */
    public static void resetRecord(int i) {
        slotUsed[i] = false;
        try {
            readSummary(i, new DataInputStream(new ByteArrayInputStream(readRecord(i))));
            // The slot is marked used only if the full summary was read.
            slotUsed[i] = true;
        } catch (Exception e) {
        }
    }

    /**
     * Writes exactly n ints; read consumes the same count, so both sides must agree on n.
     */
    private static void write(DataOutputStream o, int[] a, int n) throws IOException {
        for (int i = 0; i < n; i++) o.writeInt(a[i]);
    }

    private static void read(DataInputStream in, int[] a, int n) throws IOException {
        for (int i = 0; i < n; i++) a[i] = in.readInt();
    }

    public static void saveSlot(int slot) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            Calendar cal = Calendar.getInstance();
            // The first six ints are the summary; Calendar.MONTH starts at 0, hence the +1. The
            // remaining seven restore counters and the level id.
            write(o, new int[] { level(0), GameScreen.index, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                    money, gold, gems, progress, goal, selection, GameCanvas.levelId }, 13);
            // Raw bytes of the array; loadSlot fills the same array with readFully, so its length
            // must match between save and load.
            o.write(GameScreen.keyBuffer);
            for (int c = 0; c < 3; c++) {
                write(o, stats[c], 11);
                // The skill count goes first so the load knows how many ids follow.
                o.writeInt(skillN[c]);
                write(o, skills[c], skillN[c]);
                write(o, slots[c], 4);
            }
            write(o, methods, 3);
            for (int k = 0; k < 3; k++) {
                // Each inventory is stored as a count followed by that many ids and then that many
                // amounts.
                o.writeInt(invN[k]);
                write(o, invId[k], invN[k]);
                write(o, invAmt[k], invN[k]);
            }
            write(o, quests, 26);
            write(o, questFlags, 100);
            byte[] b = bo.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(storeName + slot, true);
            try {
                // Overwrites record 1 if it exists, otherwise creates it.
                if (rs.getNumRecords() > 0) rs.setRecord(1, b, 0, b.length);
                else rs.addRecord(b, 0, b.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // Remembers the current state before switching to state 16, which shows the notice.
            GameCanvas.returnState = GameCanvas.state;
            TextRenderer.showNotice("Не удалось сохранить игру.");
            GameCanvas.state = 16;
        }
        // Refreshes the slot summary whether or not the write succeeded.
        resetRecord(slot);
    }

    /** Reads the whole game state of a slot back (call after init). */
    public static void loadSlot(int slot) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readRecord(slot)));
            // Consumes the six summary ints first, updating the slot's summary arrays as a side
            // effect.
            readSummary(slot, in);
            GameScreen.index = slotScene[slot];
            money = in.readInt();
            gold = in.readInt();
            gems = in.readInt();
            progress = in.readInt();
            goal = in.readInt();
            selection = in.readInt();
            GameCanvas.levelId = in.readInt();
            in.readFully(GameScreen.keyBuffer);
            for (int c = 0; c < 3; c++) {
                read(in, stats[c], 11);
                skillN[c] = in.readInt();
                read(in, skills[c], skillN[c]);
                // Slots are restored before the inventories; their indexes refer to the kind-0
                // list read below.
                read(in, slots[c], 4);
            }
            read(in, methods, 3);
            for (int k = 0; k < 3; k++) {
                int n = invN[k] = in.readInt();
                // Capacity is n + 16, so append has spare room and never doubles a zero-length
                // array.
                invId[k] = new int[n + 16];
                invAmt[k] = new int[n + 16];
                read(in, invId[k], n);
                read(in, invAmt[k], n);
            }
            read(in, quests, 26);
            // Any read failure stops here, leaving the fields read so far in place and the rest as
            // they were.
            read(in, questFlags, 100);
        } catch (Exception e) {
        }
    }

    static {
        // Runs init, so all arrays and starting values exist before the first access to the class.
        init(true);
    }
}
