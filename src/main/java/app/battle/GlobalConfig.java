/*
 * Collects one battle's sides and chosen targets, and loads the battle art into static fields that
 * every new GlobalConfig loads again.
 */
package app.battle;

import KGame.Image;
import KGame.KTools;
import KGame.Sprite;
import gamedata.PartyMember;

/**
 * The battle's context: both sides, the chosen targets and the art every battler shares.
 */
public final class GlobalConfig {
    public static Sprite hitEffect;
    public static Image digitImage;
    public static int digitWidth;
    public static int digitHeight;
    public static Image critMark;
    public static Image missMark;
    public static int stage;

    public PartyMember[] roles;
    public Enemy[] enemies;
    public Object[] targets;

    public GlobalConfig(PartyMember[] roles, Enemy[] enemies) {
        this.roles = roles;
        this.enemies = enemies;
        // The effect sprite's frame table comes from ObjectCache when already parsed, and its
        // image from Sprite's image table.
        hitEffect = new Sprite("/fightUI/effect.sprite", "/fightUI/effect.png", null, null);
        digitImage = KTools.loadImage("/fightUI/digit.png");
        // Fixed sizes stored next to the digit image; they are not read from it.
        digitWidth = 11;
        digitHeight = 14;
        critMark = KTools.loadImage("/fightUI/crit.png");
        missMark = KTools.loadImage("/fightUI/miss.png");
        Enemy.loadEffect();
    }

    public void setTarget(Object target) {
        targets = new Object[1];
        // Replaces any earlier target list with a one-element array.
        targets[0] = target;
    }

    public void setTargets(Object[] list) {
        targets = list;
    }
}
