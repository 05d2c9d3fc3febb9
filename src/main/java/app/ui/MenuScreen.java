/*
 * Builds several menu layouts out of MenuItem entries and handles key navigation between them.
 * Each show method appends items to the inherited item list, gives them positions and styles,
 * wires their up/down/left/right links, and focuses one of them. handleInput runs once per tick:
 * it follows the focused item's link for a direction key and reports an action code with the
 * focused item's id and icon id to the inherited listener. The builders share startY, rowHeight,
 * titleY and shownCount, and they append to items already present, so links and focus are set
 * across the whole list and not just the new rows.
 */
package app.ui;

import KGame.GameCanvas;
import KGame.Image;

import app.mainmenu.Game;
import gamedata.EquipData;
import gamedata.PhysicData;
import gamedata.PartyMember;
import gamedata.SaveManager;
import widget.Component;
import widget.MenuBase;
import widget.MenuItem;
import widget.Style;

import app.inventory.Inventory;
import app.inventory.InventoryItem;

import javax.microedition.lcdui.Font;

import graphics.Gradient;

public final class MenuScreen extends MenuBase {

   /**
    * Y of the first list row. Each list builder overwrites it and then places row n at startY +
    * rowHeight * n, or at n + 1 in showNamedList, where the title takes the first slot.
    */
   public int startY;
   public int rowHeight;
   /**
    * Y origin for the value-text column. It steps by rowHeight in the same way as startY, which
    * keeps a value lined up with its row.
    */
   public int titleY;
   /**
    * Counts rows left visible by the builders. It is only ever incremented in this class and is
    * never reset here, so calling several builders adds their counts together.
    */
   public int shownCount = 0;
   /**
    * Selects the input mode in handleInput: 0 acts on single key presses, 1 acts on held keys with
    * a repeat delay. It starts at 0, and only activate changes it.
    */
   private int inputPhase = 0;
   /**
    * Tick counter for the key-repeat delay used while inputPhase is 1.
    */
   private int holdTicks;

   /**
    * The mode argument is ignored, so any call switches input to held-key mode, and nothing in
    * this class switches it back.
    */
   public final void activate(int mode) {
      this.inputPhase = 1;
   }

   /**
    * Draws a box panel horizontally centred for the given width, with a height that grows by 20
    * for each item already in the list. It then adds one image item below those rows. For example,
    * with 3 existing items, listHeight is 60, the item sits at y 140 and the panel is 60 + height
    * + 20 tall. relinkItems then rewires the whole list and focuses item 0, not the new item.
    */
   public final void showItemPanel(Image image, int width, int height, int srcY, int id) {
      int x = GameCanvas.getScreenWidth() / 2 - width / 2;
      int size = this.items.size();
      int listHeight = size * 20;
      byte panelY = 70;
      byte panelWidth = 69;
      this.drawPanel(Game.boxImage, x, panelY, panelWidth, listHeight + height + 20, 1);
      Style style = new Style();
      style.setFill(-6992340, 6, 3, 61, 20);
      MenuItem item = new MenuItem();
      item.setImage(image, 0, srcY, width, height);
      item.setId(id);
      item.setPosition(x + 10, listHeight + 80);
      item.setStyle(style);
      this.addItem(item);
      this.relinkItems();
   }

   /**
    * Adds three fixed save-slot rows 82 px apart, each with its slot name 22 px below its text.
    * Only indexes 0 to 2 of the level, play-time and slot-name arrays are read, so each array
    * needs at least three entries.
    */
   public final void showSummaryRows(SaveManager save, int y) {
      String[] levels = save.getLevels();
      String[] playTimes = save.getPlayTimes();
      MenuItem first;
      (first = new MenuItem()).setText(new StringBuffer().append(levels[0]).append(" ").append(playTimes[0]).toString());
      first.setId(10);
      first.setPosition(89, y);
      first.setValueText(save.getSlotNames()[0]);
      first.setValuePosition(89, y + 22);
      first.setColors(-16372414, -461387);
      this.addItem(first);
      MenuItem second;
      (second = new MenuItem()).setText(new StringBuffer().append(levels[1]).append(" ").append(playTimes[1]).toString());
      second.setId(11);
      second.setPosition(89, y + 82);
      second.setValueText(save.getSlotNames()[1]);
      second.setValuePosition(89, y + 82 + 22);
      second.setColors(-16372414, -461387);
      this.addItem(second);
      MenuItem third;
      (third = new MenuItem()).setText(new StringBuffer().append(levels[2]).append(" ").append(playTimes[2]).toString());
      third.setId(12);
      third.setPosition(89, y + 164);
      third.setValueText(save.getSlotNames()[2]);
      third.setValuePosition(89, y + 164 + 22);
      third.setColors(-16372414, -461387);
      this.addItem(third);
      // Up and down wrap around the three rows: up from the first row goes to the third, and down
      // from the third goes back to the first.
      first.setLinks(third, second, null, null);
      second.setLinks(first, third, null, null);
      third.setLinks(second, first, null, null);
      this.focusItem(first);
   }

   /**
    * Rewrites the text of the existing items by index, so each of the three save arrays needs at
    * least itemCount() entries or indexing throws.
    */
   public final void showLabels(SaveManager save) {
      String[] levels = save.getLevels();
      String[] playTimes = save.getPlayTimes();

      for(int i = 0; i < this.itemCount(); ++i) {
         MenuItem item = this.getItem(i);
         StringBuffer text = new StringBuffer();
         item.setText(text.append(levels[i]).append(" ").append(playTimes[i]).toString());
         item.setValueText(save.getSlotNames()[i]);
      }

   }

   /**
    * Adds two image items cut from faceImage at source y 5 and 4, stacked 20 px apart on one
    * shared style, inside a gradient panel. x is the screen centre minus 12, roughly half of the
    * 25 px image width.
    */
   public final void showHeader() {
      Image image = Game.faceImage;
      int x = GameCanvas.getScreenWidth() / 2 - 12;
      Gradient gradient = new Gradient();
      int[] colors = new int[]{-6992340, -1513321, -6992340};
      gradient.setColors(3, colors, -1524132);
      this.drawPanel(gradient, x - 19, 145, 64, 54, 1);
      Style style;
      (style = new Style()).setFill(-6992340, 17, 3, 61, 20);
      MenuItem upper;
      (upper = new MenuItem()).setImage(image, 0, 5, 25, 13);
      upper.setId(60);
      upper.setStyle(style);
      upper.setPosition(x, 155);
      this.addItem(upper);
      MenuItem lower;
      (lower = new MenuItem()).setImage(image, 0, 4, 25, 13);
      lower.setId(61);
      lower.setStyle(style);
      lower.setPosition(x, 175);
      this.addItem(lower);
      // Each item points to the other for both up and down, so either key toggles between them.
      upper.setLinks(lower, lower, null, null);
      lower.setLinks(upper, upper, null, null);
      this.focusItem(upper);
   }

   /**
    * Entry 0 becomes a header item with id 99 at y 40. Entry i (from 1) becomes a row with id i +
    * 100 at y 70 + 30 * (i - 1); for example, i = 3 gives id 103 at y 130. getItems() needs at
    * least size() entries and at least one entry.
    */
   public final void showInventory(Inventory inventory) {
      Style style;
      (style = new Style()).setFill(Game.boxImage, GameCanvas.getScreenWidth() / 2 - 15, 8, 210, 29);
      InventoryItem[] entries = inventory.getItems();
      MenuItem header;
      (header = new MenuItem()).setIconId(entries[0].getId());
      header.setText(entries[0].getName());
      header.setColors(-16372414, -1);
      header.setId(99);
      header.setPosition(GameCanvas.getScreenWidth() / 2, 40);
      header.setAlign(17, 0);
      header.setStyle(style);
      this.addItem(header);
      this.startY = 70;
      this.rowHeight = 30;

      for(int i = 1; i < inventory.size(); ++i) {
         MenuItem item;
         (item = new MenuItem()).setIconId(entries[i].getId());
         item.setText(entries[i].getName());
         item.setColors(-16372414, -1);
         item.setId(i + 100);
         item.setPosition(GameCanvas.getScreenWidth() / 2, this.startY + this.rowHeight * (i - 1));
         item.setAlign(17, 0);
         item.setStyle(style);
         // Only entries 1 to 7 stay visible, and later rows are hidden but still added and linked.
         if(i >= 8) {
            item.hide();
         } else {
            ++this.shownCount;
         }

         this.addItem(item);
      }

      // vertical chain without wrap-around
      int size = this.items.size();
      // A single item gets no links at all. The chain covers every item in the list, including
      // items added before this call.
      if(size > 1) {
         ((MenuItem)this.items.elementAt(0)).setLinks(null, (MenuItem)this.items.elementAt(1), null, null);
         ((MenuItem)this.items.elementAt(size - 1)).setLinks((MenuItem)this.items.elementAt(size - 2), null, null, null);
      } else if(size == 1) {
         ((MenuItem)this.items.elementAt(0)).setLinks(null, null, null, null);
      }

      // Middle items link to both neighbours. This loop does nothing when there are fewer than
      // three items.
      for(int i = 1; i < size - 1; ++i) {
         ((MenuItem)this.items.elementAt(i)).setLinks((MenuItem)this.items.elementAt(i - 1), (MenuItem)this.items.elementAt(i + 1), null, null);
      }

      if(size > 0) {
         // Focus goes to list element 0, which is the header only if the list was empty before
         // this call.
         this.focusItem((MenuItem)this.items.elementAt(0));
      }

   }

   /**
    * Rows are equipment names at y 132 + 30 * i with ids i + 100. Only the first four are visible,
    * and relinkItems then makes the list wrap vertically and focuses item 0.
    */
   public final void showNumberList(int[] ids) {
      Gradient gradient;
      (gradient = new Gradient()).setColors(-4818623, -4818623, -4818623);
      Style style;
      (style = new Style()).setFill(gradient, GameCanvas.getScreenWidth() / 2 - 22, 4, 196, 20);
      MenuItem item;
      this.startY = 132;
      this.rowHeight = 30;

      for(int i = 0; i < ids.length; ++i) {
         (item = new MenuItem()).setIconId(ids[i]);
         item.setText(EquipData.getEquipName(ids[i]));
         item.setColors(-16372414, -1);
         item.setId(i + 100);
         item.setPosition(GameCanvas.getScreenWidth() / 2, this.startY + this.rowHeight * i);
         item.setAlign(17, 0);
         item.setStyle(style);
         if(i >= 4) {
            item.hide();
         } else {
            ++this.shownCount;
         }

         this.addItem(item);
      }

      this.relinkItems();
   }

   /**
    * Adds one empty item per player inside a frame panel, with ids 30 + i and rows 60 px apart
    * from y 66. relinkItems chains them vertically with wrap-around.
    */
   public final void showRing(PartyMember[] players) {
      this.drawPanel(Game.frameImage, 22, 58, 158, 188, 3);

      for(int i = 0; i < players.length; ++i) {
         Component slot;
         (slot = new MenuItem()).setId(i + 30);
         slot.setPosition(30, 66 + i * 60);
         this.addItem(slot);
      }

      this.relinkItems();
   }

   /**
    * Replaces every item's style with a new one. Mode 1 uses fill only, and mode 3 uses fill plus
    * border. Mode 2 borders only the item after `selected`, and any other mode leaves the style
    * empty.
    */
   public final void applyStyle(int mode, int selected) {
      for(int i = 0; i < this.itemCount(); ++i) {
         Component item = this.getItem(i);
         Style style = new Style();
         if(mode == 1) {
            style.setFill(-1513321, 3, 3, 148, 58);
         } else if(mode == 2) {
            // Wraps the highlight to the start of the list. With 4 items and selected = 3,
            // selected becomes -1, so item 0 gets the border; with selected = 1, item 2 gets it.
            if(selected == this.itemCount() - 1) {
               selected = -1;
            }

            if(i == selected + 1) {
               style.setFill(-1513321, 3, 3, 148, 58);
               style.setBorder(-1513321);
            } else {
               style.setFill(-1513321, 3, 3, 148, 58);
            }
         } else if(mode == 3) {
            style.setFill(-1513321, 3, 3, 148, 58);
            style.setBorder(-1513321);
         }

         item.setStyle(style);
      }

   }

   /**
    * Updates existing items in place from the member's equipment ids. The list must already hold
    * at least as many items as there are ids, since getItem(i) is used for each one.
    */
   public final void showIdList(PartyMember player) {
      int[] equipIds = player.getEquips().getIds();
      for(int i = 0; i < equipIds.length; ++i) {
         MenuItem item;
         (item = this.getItem(i)).setIconId(equipIds[i]);
         item.setValueText(EquipData.getEquipName(equipIds[i]));
      }

   }

   /**
    * A title image item with id 99 sits at startY 27. Row i follows at y 27 + 25 * (i + 1), with
    * its value at x 215 and y 29 + 25 * (i + 1). For example, i = 0 gives id 101, row y 52 and
    * value y 54. values needs at least ids.length entries.
    */
   public final void showNamedList(int[] ids, String[] values) {
      Gradient gradient;
      (gradient = new Gradient()).setColors(-4818623, -4818623, -4818623);
      Style style;
      (style = new Style()).setFill(gradient, 6, 4, 196, 20);
      this.startY = 27;
      this.titleY = 29;
      this.rowHeight = 25;
      MenuItem title = new MenuItem();
      title.setImage(Game.labelImage, 0, 7, 49, 13);
      title.setIconId(-1);
      title.setStyle(style);
      title.setId(99);
      title.setPosition(28, this.startY);
      this.addItem(title);

      MenuItem item;
      for(int i = 0; i < ids.length; ++i) {
         (item = new MenuItem()).setIconId(ids[i]);
         item.setText(EquipData.getEquipName(ids[i]));
         item.setColors(-16372414, -461387);
         item.setStyle(style);
         item.setValueText(values[i]);
         item.setValuePosition(215, this.titleY + this.rowHeight * (i + 1));
         item.setAlign(0, 24);
         item.setId(100 + (i + 1));
         item.setPosition(28, this.startY + this.rowHeight * (i + 1));
         // Rows from index 7 onward are hidden, so at most seven rows plus the title are visible.
         if(i >= 7) {
            item.hide();
         } else {
            ++this.shownCount;
         }

         this.addItem(item);
      }

      // vertical chain without wrap-around
      int size = this.items.size();
      // Same non-wrapping chain as showInventory: the title has no up link, and the last row has
      // no down link.
      if(size > 1) {
         ((MenuItem)this.items.elementAt(0)).setLinks(null, (MenuItem)this.items.elementAt(1), null, null);
         ((MenuItem)this.items.elementAt(size - 1)).setLinks((MenuItem)this.items.elementAt(size - 2), null, null, null);
      } else if(size == 1) {
         ((MenuItem)this.items.elementAt(0)).setLinks(null, null, null, null);
      }

      for(int i = 1; i < size - 1; ++i) {
         ((MenuItem)this.items.elementAt(i)).setLinks((MenuItem)this.items.elementAt(i - 1), (MenuItem)this.items.elementAt(i + 1), null, null);
      }

      if(size > 0) {
         this.focusItem((MenuItem)this.items.elementAt(0));
      }

   }

   /**
    * kind picks the name source: 0 for physic names, 1 for equipment names, 2 for task names. Any
    * other kind leaves the text unset. Row i sits at y 63 + 25 * i, with its value at y 65 + 25 *
    * i.
    */
   public final void showScoreList(int kind, int[] ids, String[] values, int visibleCount) {
      Gradient gradient;
      (gradient = new Gradient()).setColors(-4818623, -4818623, -4818623);
      Style style;
      (style = new Style()).setFill(gradient, 6, 4, 196, 20);
      this.startY = 63;
      this.titleY = 65;
      this.rowHeight = 25;

      for(int i = 0; i < ids.length; ++i) {
         MenuItem item;
         (item = new MenuItem()).setIconId(ids[i]);
         if(kind == 0) {
            item.setText(PhysicData.getPhysicName(ids[i]));
         } else if(kind == 1) {
            item.setText(EquipData.getEquipName(ids[i]));
         } else if(kind == 2) {
            item.setText(PhysicData.getTaskName(ids[i]));
         }

         item.setValueText(values[i]);
         item.setColors(-16372414, -461387);
         item.setValuePosition(215, this.titleY + this.rowHeight * i);
         item.setAlign(0, 24);
         item.setId(i + 100);
         item.setPosition(28, this.startY + this.rowHeight * i);
         item.setStyle(style);
         // The caller decides how many leading rows stay visible. A visibleCount of 0 or less
         // hides every row.
         if(i >= visibleCount) {
            item.hide();
         } else {
            ++this.shownCount;
         }

         this.addItem(item);
      }

      this.relinkItems();
   }

   /**
    * Adds one hidden card per member, all at the same position, with each id equal to its index.
    * An empty array makes cards[0] throw.
    */
   public final void showCards(PartyMember[] players) {
      MenuItem[] cards = new MenuItem[players.length];

      int i;
      for(i = 0; i < players.length; ++i) {
         cards[i] = new MenuItem();
         cards[i].setId(i);
         cards[i].setPosition(0, 10);
         cards[i].hide();
         this.addItem(cards[i]);
      }

      // horizontal ring: left and right wrap around
      for(i = 0; i < players.length; ++i) {
         int prev = i - 1;
         int next = i + 1;
         if(prev < 0) {
            prev = players.length - 1;
         }

         if(next > players.length - 1) {
            next = 0;
         }

         cards[i].setLinks(null, null, cards[prev], cards[next]);
      }

      cards[0].select();
      this.focusItem(cards[0]);
   }

   /**
    * For kind 0 or 4 a value is the physic layer divided by divisor; for every other kind it is
    * the equipment stock divided by divisor. Integer division truncates, so 250 / 100 shows "2",
    * and a divisor of 0 throws ArithmeticException.
    */
   public final void showValues(int kind, int[] ids, int[] counts, int divisor) {
      Style style;
      (style = new Style()).setFill(Game.boxImage, 10, 6, 204, 30);
      String[] values = new String[ids.length];

      int i;
      for(i = 0; i < values.length; ++i) {
         if(kind == 0) {
            values[i] = String.valueOf(PhysicData.getPhysicLayer(ids[i]) / divisor);
         } else if(kind == 4) {
            values[i] = String.valueOf(PhysicData.getPhysicLayer(ids[i]) / divisor);
         } else {
            values[i] = String.valueOf(EquipData.getEquipStock(ids[i]) / divisor);
         }
      }

      this.startY = 53;
      this.titleY = 54;
      this.rowHeight = 30;

      MenuItem item;
      for(i = 0; i < ids.length; ++i) {
         (item = new MenuItem()).setIconId(ids[i]);
         // Only kind 0 takes physic names. Kind 4 uses equipment names here even though its values
         // came from physic layers.
         if(kind == 0) {
            item.setText(PhysicData.getPhysicName(ids[i]));
         } else {
            item.setText(EquipData.getEquipName(ids[i]));
         }

         item.setColors(-16372414, -461387);
         // counts needs at least ids.length entries.
         item.setSubText(String.valueOf(counts[i]), 60);
         item.setValueText(values[i]);
         item.setAlign(0, 24);
         item.setStyle(style);
         item.setValuePosition(150, this.titleY + this.rowHeight * i);
         item.setId(i + 100);
         item.setPosition(28, this.startY + this.rowHeight * i);
         // Indexes 0 to 5 stay visible, so at most six rows show.
         if(i > 5) {
            item.hide();
         } else {
            ++this.shownCount;
         }

         this.addItem(item);
      }

      this.relinkItems();
   }

   /**
    * Sizes a box panel from the number of wrapped lines in the message, then adds two buttons
    * below the text and the message itself. The button ids are id and id + 1, and the text item's
    * id is id + 2.
    */
   public final void showConfirm(int id, String message) {
      Font font = Font.getFont(0, 0, 8);
      char[] chars = message.toCharArray();
      int length = chars.length;
      int lineHeight = font.getHeight() + 1;
      int lineWidth = 0;
      int textHeight = lineHeight;

      // count wrapped lines to size the panel
      for(int i = 0; i < length; ++i) {
         // Adds each character's width. Once the line reaches 170 px, a line is counted and the
         // width restarts at that character. For example, with 10 px characters the 17th character
         // starts line two.
         if((lineWidth += font.charWidth(chars[i])) >= 170) {
            textHeight += lineHeight;
            lineWidth = font.charWidth(chars[i]);
         }
      }

      this.drawPanel(Game.boxImage, 25, 80, 190, textHeight + 17 + lineHeight, 1);
      Style style;
      (style = new Style()).setFill(-1513321, 1, 1, lineHeight + 1, lineHeight + 1);
      MenuItem yes;
      (yes = new MenuItem()).setText("是");
      yes.setColors(-16372414, -461387);
      yes.setId(id);
      // Buttons sit at textHeight + 90, just below text that starts at y 89, so they move down as
      // the text wraps.
      yes.setPosition(150, textHeight + 90);
      yes.setStyle(style);
      this.addItem(yes);
      MenuItem no;
      (no = new MenuItem()).setText("否");
      no.setColors(-16372414, -461387);
      no.setId(id + 1);
      no.setPosition(180, textHeight + 90);
      no.setStyle(style);
      this.addItem(no);
      MenuItem text;
      (text = new MenuItem()).setText(message);
      text.setColors(-1, -1);
      text.setId(id + 2);
      text.setWidth(170);
      text.setPosition(35, 89);
      this.addItem(text);
      // The text item gets no links, so left and right only switch between the two buttons.
      yes.setLinks(null, null, no, no);
      no.setLinks(null, null, yes, yes);
      this.focusItem(yes);
   }

   /**
    * maxWidth is the screen width minus 72; for example, a 240 px screen gives 168. A message that
    * fits is centred on one line: 100 px of text gives panelX (240 - 112) / 2 = 64 and a panel
    * height of 30.
    */
   public final void showMessage(String message) {
      Font font = Font.getFont(0, 0, 8);
      int maxWidth = GameCanvas.getScreenWidth() - 60 - 12;
      char[] chars = message.toCharArray();
      int lineWidth = 0;
      int panelHeight = 30;
      int length = chars.length;
      int lineHeight = font.getHeight() + 1;
      int textWidth;
      int panelX;
      if(maxWidth >= font.stringWidth(message)) {
         textWidth = font.stringWidth(message);
         panelX = (GameCanvas.getScreenWidth() - (textWidth + 12)) / 2;
      } else {
         // count wrapped lines to grow the panel
         for(int i = 0; i < length; ++i) {
            // The same wrap count as in showConfirm, except each extra line adds lineHeight to a
            // base height of 30. The panel then spans the full maxWidth and starts at x 30.
            if((lineWidth += font.charWidth(chars[i])) >= maxWidth) {
               panelHeight += lineHeight;
               lineWidth = font.charWidth(chars[i]);
            }
         }

         textWidth = maxWidth;
         panelX = 30;
      }

      this.drawPanel(Game.boxImage, panelX, 98, textWidth + 12, panelHeight, 1);
      MenuItem item;
      (item = new MenuItem()).setText(message);
      item.setWidth(maxWidth);
      item.setId(30);
      item.setPosition(panelX + 6, 104);
      item.setColors(-198, -198);
      this.addItem(item);
      // The item gets no links, so every direction key dispatches with focus left on the message.
      this.focusItem(item);
   }

   /**
    * A null array changes nothing. Items past the array's end, or with a null entry, get an empty
    * value text.
    */
   public final void setLabels(String[] labels) {
      if(labels != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            if(i < labels.length && labels[i] != null) {
               ((MenuItem)this.items.elementAt(i)).setValueText(labels[i]);
            } else {
               ((MenuItem)this.items.elementAt(i)).setValueText("");
            }
         }
      }

   }

   public final void showLabeledItems(String[] names, int[] ids, int mode) {
      for(int i = 0; i < names.length; ++i) {
         // In mode 0, ids whose physic level is 3 are skipped; any other mode keeps every name.
         if(mode != 0 || PhysicData.getPhysicLevel(ids[i]) != 3) {
            MenuItem item;
            (item = new MenuItem()).setIconId(ids[i]);
            item.setText(names[i]);
            item.setColors(-1930, -5643521);
            this.addItem(item);
         }
      }

      this.rowHeight = 24;
      int size = this.items.size();

      // two-column grid: up/down move by two, left/right by one
      for(int i = 0; i < size; ++i) {
         MenuItem item = (MenuItem)this.items.elementAt(i);
         if(i > 5) {
            item.hide();
         } else {
            ++this.shownCount;
         }

         item.setId(i + 100);
         // Two columns at x 20 and 115, with rows 24 px apart from y 248. For example, i = 5 lands
         // at x 115, y 296. The grid uses list indexes, so items added before this call take the
         // first cells.
         item.setPosition(20 + 95 * (i % 2), 248 + this.rowHeight * (i / 2));
         MenuItem up;
         if(i - 2 < 0) {
            up = null;
         } else {
            up = (MenuItem)this.items.elementAt(i - 2);
         }

         MenuItem left;
         // Left from a left-column item reaches the previous row's right item, because left and
         // right only step the index by one.
         if(i - 1 < 0) {
            left = null;
         } else {
            left = (MenuItem)this.items.elementAt(i - 1);
         }

         MenuItem right;
         if(i + 1 >= size) {
            right = null;
         } else {
            right = (MenuItem)this.items.elementAt(i + 1);
         }

         MenuItem down;
         if(i + 2 >= size) {
            down = null;
         } else {
            down = (MenuItem)this.items.elementAt(i + 2);
         }

         item.setLinks(up, down, left, right);
      }

      if(size > 0) {
         this.focusItem((MenuItem)this.items.elementAt(0));
      }

   }

   /**
    * Action codes passed on are 1 for select, 2 for up, 3 for down, 4 for left and 5 for right. In
    * phase 0 only the first matching key is handled in a tick, and select responds to either of
    * two key codes.
    */
   public final void handleInput() {
      MenuItem current = (MenuItem)this.focus;
      if(this.focus != null) {
         if(this.inputPhase == 0) {
            if(GameCanvas.keyPressed(8200)) {
               this.dispatchSelection(2, current.getUpLink());
               return;
            }

            if(GameCanvas.keyPressed(16896)) {
               this.dispatchSelection(3, current.getDownLink());
               return;
            }

            if(GameCanvas.keyPressed(32800)) {
               this.dispatchSelection(4, current.getLeftLink());
               return;
            }

            if(GameCanvas.keyPressed(65664)) {
               this.dispatchSelection(5, current.getRightLink());
               return;
            }

            if(GameCanvas.keyPressed(131136) || GameCanvas.keyPressed(262144)) {
               this.dispatchSelection(1, current);
            }
         } else if(this.inputPhase == 1) {
            // held keys act on the first tick, then repeat after a delay
            if(this.holdTicks == 0 || this.holdTicks > 12) {
               if(GameCanvas.keyHeld(8200)) {
                  this.dispatchSelection(2, current.getUpLink());
               } else if(GameCanvas.keyHeld(16896)) {
                  this.dispatchSelection(3, current.getDownLink());
               } else if(GameCanvas.keyHeld(32800)) {
                  this.dispatchSelection(4, current.getLeftLink());
               } else if(GameCanvas.keyHeld(65664)) {
                  this.dispatchSelection(5, current.getRightLink());
               } else if(GameCanvas.keyPressed(131136) || GameCanvas.keyPressed(262144)) {
                  this.dispatchSelection(1, current);
               }
            }

            // While keyUp() reports true, the counter grows and keyDown() is not checked that
            // tick. Otherwise keyDown() resets the counter to 0.
            if(GameCanvas.keyUp()) {
               ++this.holdTicks;
               return;
            }

            if(GameCanvas.keyDown()) {
               this.holdTicks = 0;
            }
         }

      }
   }

   /**
    * The listener is notified either way. With no link, focus stays where it is and the current
    * item is reported. With a link, focus moves first, so the listener receives the target's id
    * and icon id.
    */
   private void dispatchSelection(int action, Component target) {
      if (target == null) {
         listener.handleAction(action, focus.getId(), focus.getIconId());
      } else {
         focusItem(target);
         listener.handleAction(action, focus.getId(), focus.getIconId());
      }
   }

   /**
    * The base update runs first, then every item refreshes itself, including hidden ones.
    */
   public final void updateItems() {
      super.updateItems();

      for(int i = 0; i < this.items.size(); ++i) {
         ((MenuItem)this.items.elementAt(i)).refresh();
      }

   }

   /**
    * Rewires the entire list, overwriting any links set earlier, and moves focus back to item 0.
    * With 3 items: item 0 gets up = 2 and down = 1, and item 2 gets up = 1 and down = 0.
    */
   public final void relinkItems() {
      // vertical chain that wraps from last to first
      int size = this.items.size();
      if(size > 1) {
         ((MenuItem)this.items.elementAt(0)).setLinks((MenuItem)this.items.elementAt(size - 1), (MenuItem)this.items.elementAt(1), null, null);
         ((MenuItem)this.items.elementAt(size - 1)).setLinks((MenuItem)this.items.elementAt(size - 2), (MenuItem)this.items.elementAt(0), null, null);
      } else if(size == 1) {
         MenuItem only = (MenuItem)this.items.elementAt(0);
         only.setLinks(null, null, null, null);
      }

      for(int i = 1; i < size - 1; ++i) {
         ((MenuItem)this.items.elementAt(i)).setLinks((MenuItem)this.items.elementAt(i - 1), (MenuItem)this.items.elementAt(i + 1), null, null);
      }

      if(size > 0) {
         this.focusItem((MenuItem)this.items.elementAt(0));
      }

   }
}
