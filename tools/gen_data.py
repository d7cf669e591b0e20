#!/usr/bin/env python3
"""Writes the game's data tables (/Pic, /Animation, /AnimationFrame, /Item, /Npc, /Event, the maps
and the .act files) and their pictures into src/main/resources, in the layouts the loaders read
(big-endian DataOutputStream). Run from the project's root: python3 tools/gen_data.py
The layout of the maps, the ids and how each event is triggered are in the comments below."""
import struct, os, zlib
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

def i32(*v): return b''.join(struct.pack('>i', x) for x in v)
def i16(*v): return b''.join(struct.pack('>h', x) for x in v)
def boolean(b): return b'\1' if b else b'\0'
def chars(s): return b''.join(struct.pack('>H', ord(c)) for c in s)
def text(s): return struct.pack('>b', len(s)) + chars(s)          # byte length + UTF-16 chars
def write(name, data): open(os.path.join(OUT, name), 'wb').write(data)

def png(name, w, h, rgba=(128, 128, 128, 255), pixel=None):
    """A w x h PNG; pixel(x, y) -> rgba overrides the single colour."""
    raw = b''.join(b'\0' + b''.join(bytes(pixel(x, y) if pixel else rgba) for x in range(w)) for y in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    write(name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def framed(w, h, fill, edge=(0, 0, 0, 255)):
    return lambda x, y: edge if x in (0, w - 1) or y in (0, h - 1) else fill

# ---------------------------------------------------------------------------------------------
# Pictures "/N" (PNG, no extension), by label: (width, height, colour,
#   collision box (collisionHeight above z, offsetX, offsetY, width, height) relative to the
#   entity's x, y, or None). A kind 1 entity is drawn with its top-left at (x, y - z).
PICS = {
    0: (16, 16, (0, 0, 0, 0), None),                 # dummy (every entity reads sprites[spriteIndex])
    1: (60, 48, (70, 60, 90, 255), None),            # floor tile of map 2
    2: (60, 48, (60, 110, 60, 255), None),           # floor tile of map 1
    3: (24, 32, (200, 150, 60, 255), (40, 0, 16, 24, 16)),   # NPC "Bob"
    4: (24, 20, (150, 90, 30, 255), (20, 0, 8, 24, 12)),     # chest
    5: (32, 40, (110, 70, 40, 255), (60, 0, 28, 32, 12)),    # door
    6: (32, 24, (130, 130, 130, 255), (24, 0, 8, 32, 16)),   # rock
    7: (28, 44, (180, 140, 80, 255), (24, 0, 19, 28, 25)),   # pushable box (code 15): placeBoxAtHero's sizes
    8: (16, 24, (230, 120, 20, 255), None),          # torch frame a (decoration animation)
    9: (16, 24, (240, 200, 40, 255), None),          # torch frame b
    10: (16, 24, (255, 255, 200, 255), None),        # torch flare (animation 2)
    11: (60, 68, (120, 110, 100, 255), (20, 0, 20, 60, 48)), # stone slab, 20 high
    12: (30, 58, (140, 130, 120, 255), (10, 0, 10, 30, 48)), # step, 10 high
    13: (40, 30, (20, 20, 20, 255), None),           # stairs to the other map (floor mark)
    14: (30, 30, (250, 250, 250, 255), None),        # light of the ending (floor mark, map 2)
    # Walls along the map edges: blank art, 200 high boxes. The pictures reach into the map, since
    # an entity takes part (collisions too) only while its picture is on the screen.
    15: (480, 32, (0, 0, 0, 0), (200, 0, 0, 480, 32)),       # top wall, box y 0..32 (his head stays on the map)
    16: (480, 48, (0, 0, 0, 0), (200, 0, 16, 480, 32)),      # bottom wall at y H-16, box y H..H+32
    17: (32, 480, (0, 0, 0, 0), (200, 0, 0, 16, 480)),       # left wall at x -16, box x -16..0
    18: (32, 480, (0, 0, 0, 0), (200, 16, 0, 16, 480)),      # right wall at x W-16, box x W..W+16
    21: (16, 16, (90, 60, 30, 255), None),           # item 1 slingshot (weapon)
    22: (16, 16, (230, 200, 0, 255), None),          # item 2 key
    23: (16, 16, (200, 180, 140, 255), None),        # item 3 rope
    24: (16, 16, (100, 100, 120, 255), None),        # item 4 hook
    25: (16, 16, (60, 60, 200, 255), None),          # item 5 grapple
    26: (16, 16, (240, 230, 200, 255), None),        # item 6 map
    27: (16, 16, (120, 40, 40, 255), None),          # item 29 diary
    28: (16, 16, (250, 250, 250, 255), None),        # item 39 bandage
    29: (16, 16, (220, 40, 40, 255), None),          # item 41 medicine
    38: (16, 16, (40, 160, 200, 255), None),         # item 11 lamp, the starting item
}
def pic_table():
    data = i32(max(PICS))
    for label, (w, h, col, box) in sorted(PICS.items()):
        data += i32(label, w * h, label) + boolean(box is not None)
        if box: data += i32(*box)
        data += boolean(False)
    write('Pic', data)
    for label, (w, h, col, box) in PICS.items():
        png(str(label), w, h, pixel=framed(w, h, col) if col[3] and w > 4 else None, rgba=col)

# ---------------------------------------------------------------------------------------------
# Animations. /Animation record: id, loopCount (-1 endless), speed, frameCount (rows), delay,
# layer, noFrames, width, height, spriteHeight. /AnimationFrame record (19 ints): id, animationId,
# index (0..31 in the row), row (1..frameCount), spriteIndex, frameX, frameY, clipX, clipY,
# clipWidth, clipHeight, spriteW, spriteH, collisionHeight, frameDx, frameDy, frameW, flip,
# frameH. A kind 2 entity steps one row per tick.
ITEM_ICON = {}   # item id -> icon animation id
def animations():
    anims, frames = [], []
    def anim(aid, loop, rows, box=None, fx=0):
        """rows: list of picture labels, one frame per row; box: (height, dx, dy, w, h) or None;
        fx: the frames' frameX, where the picture and its box stand right of the entity's x."""
        anims.append(i32(aid, loop, 1, len(rows), 0, 0) + boolean(False) + i32(0, 0, 0))
        for r, pic in enumerate(rows):
            w, h = PICS[pic][0], PICS[pic][1]
            hgt, dx, dy, bw, bh = box or (0, 0, 0, 0, 0)
            frames.append(i32(len(frames) + 1, aid, 0, r + 1, pic, fx, 0, 0, 0, w, h, w, h,
                              hgt, dx, dy, bw, 0, bh))
    anim(0, -1, [0])                                  # dummy
    anim(1, -1, [8, 8, 9, 9], (30, 0, 12, 16, 12), 8)    # torch, endless (map 1 entity 26)
    anim(2, 2, [10, 9, 10, 9], (30, 0, 12, 16, 12), 8)   # torch flare, 2 passes (event 6)
    for k, (item, pic) in enumerate([(1, 21), (2, 22), (3, 23), (4, 24), (5, 25), (6, 26), (29, 27),
                                     (39, 28), (41, 29), (11, 38)]):
        ITEM_ICON[item] = 3 + k                       # icons: animations 3..12
        anim(3 + k, -1, [pic])
    write('Animation', b''.join(anims))
    write('AnimationFrame', b''.join(frames))

# ---------------------------------------------------------------------------------------------
# Items (/Item): id, name, kind byte, count, quality byte, picture, tab (0..2), description,
# value, icon animation, hint. The ids are those the code tests.
ITEMS = [
    (1, 'Slingshot', 21, 0, 'A weapon. # shoots.'),
    (2, 'Key', 22, 0, 'An old key. Use it at the door.'),
    (3, 'Rope', 23, 0, 'A long rope.'),
    (4, 'Hook', 24, 0, 'An iron hook.'),
    (5, 'Grapple', 25, 0, 'Rope and hook tied.'),
    (6, 'Map', 26, 2, 'Shows the map. Key 0 too.'),
    (11, 'Lamp', 38, 2, 'You had it from the start.'),
    (29, 'Diary', 27, 2, 'Somebody wrote in it.'),
    (39, 'Bandage', 28, 1, 'Heals 30.'),
    (41, 'Medicine', 29, 1, 'Heals 100.'),
]
def item_table():
    data = b''
    for iid, name, pic, tab, desc in ITEMS:
        data += i32(iid) + text(name) + struct.pack('>b', 0) + i32(1) + struct.pack('>b', 0) \
            + i32(pic, tab) + text(desc) + i32(0, ITEM_ICON[iid]) + text('')
    write('Item', data)

def npc_table():
    write('Npc', i32(1) + text('Bob') + i32(0, 200, 96, 1, -1, 2, 0))

# ---------------------------------------------------------------------------------------------
# Maps. Header: int mapVersion (= map id: the "group" of script targets), name, width, height,
# boolean, count; records id, kind (1 picture, 2 animation, 3 actor), x, y, z, code (15 = box),
# then the picture (kind 1), animation (kind 2) or actorType (kind 3: 4 hero marker, 5 bat).
def map_file(mid, name, w, h, ents):
    data = i32(mid) + text(name) + i32(w, h) + boolean(False) + i32(len(ents))
    for e in ents: data += i32(*e)
    write('%d.map' % mid, data)

def walls(w, h, z=0, top=0):
    """Plain walls (ids 33..36, pictures 15..18) around a w x h map whose top edge is at y top:
    the hero's x stays in 12..w-12, his y in top+48..top+h."""
    return [(33, 1, 0, top, z, 0, 15), (34, 1, 0, top + h - 16, z, 0, 16),
            (35, 1, -16, 0, z, 0, 17), (36, 1, w - 16, 0, z, 0, 18)]

# Map 1 (480 x 384, floor "/2"). The hero stands at (120,160) after event 1. A picture's box is
# its PICS box moved to (x, y); "stand at ..., face ..." is a spot from which OK/5 reaches it.
MAP1 = [
    (10, 3, 120, 160, 0, 0, 4),   # hero marker
    (20, 1, 200, 96, 0, 0, 3),    # NPC Bob, box 200..224 x 112..128: stand at (212,150), face up
    (21, 1, 300, 100, 0, 0, 4),   # chest, box 300..324 x 108..120: stand at (312,145), face up
    (22, 1, 380, 40, 0, 0, 5),    # door, box 380..412 x 68..80: stand at (396,105), face up, use item 2
    (23, 1, 40, 144, 0, 0, 6),    # rock, box 40..72 x 152..168, 24 high: walking left from the start stops at x 84
    (24, 1, 300, 200, 0, 15, 7),  # box (code 15), box 300..328 x 219..244: walk down at x 314 from y 160, OK grabs
    (31, 1, 300, 256, 0, 0, 6),   # rock under the box, box 300..332 x 264..280: stops the box pushed down 20
    (25, 3, 420, 330, 20, 0, 5),  # bat, flies at z 20
    (26, 2, 92, 60, 0, 0, 1),     # torch (animation 1, frames 8 right), box 100..116 x 72..84: stand at (108,110), face up
    (27, 1, 420, 180, 0, 0, 13),  # stairs to map 2: stepping on (440,195) +-20/+-15 changes map
    (28, 1, 180, 240, 0, 0, 11),  # stone slab, box 180..240 x 260..308, top z 20
    (29, 1, 150, 240, 0, 0, 12),  # step, box 150..180 x 250..298, top z 10 (walk right at y 280 climbs)
] + walls(480, 384)
# Map 2 (360 x 288, floor "/1"; the code puts map 2's ground at z 72, so everything is at z 72).
MAP2 = [
    (10, 3, 120, 140, 72, 0, 4),  # hero marker (arrival from map 1 at (120,140,72))
    (27, 1, 20, 225, 72, 0, 13),  # stairs back to map 1: stepping on (40,240) +-20/+-15
    (30, 1, 235, 185, 72, 0, 14), # light: stepping on (250,200) +-15 ends the game (HP:0)
    (32, 1, 280, 125, 72, 0, 13), # stairs to map 18: stepping on (300,140) +-20/+-15
] + walls(360, 288, 72, 72)       # everything is drawn 72 higher: his y stays in 120..360
# Map 18 (360 x 288, no floor tile): the level music's first map (GameLoop.updateMedia) and the
# first with a mini map picture ("/lv18.png"; the loader reads "/lv<map>.png" only for maps >= 3).
MAP18 = [
    (10, 3, 120, 140, 0, 0, 4),   # hero marker (arrival from map 2 at (120,140))
    (27, 1, 20, 225, 0, 0, 13),   # stairs back to map 2: stepping on (40,240) +-20/+-15
] + walls(360, 288)

# ---------------------------------------------------------------------------------------------
# Events (/Event): id, mapId (-1 every map), script length in chars, script (UTF-16). File order
# is evaluation order. Trigger of each:
STATE0 = ';[状态]Plays carries on normally'
EVENTS = [
    # 1: new game: places the hero (reloads map 1 with the pending position 120,160).
    (1, 1, ';[场景]1;[未完成]1;(改变坐标)1,10:1,,120,160,,;'),
    # 2: OK/5 facing Bob: a dialogue of several pages (event 4 turns them).
    (2, 1, ';[属于]1,20' + STATE0 + ';[按键]5;(对话)1<Bob>Hello, traveller! This island is old and '
           'full of secrets. The chest over there is yours, take what is in it. The door in the '
           'north-east needs a key. Mind the bat in the south-east corner.<Leyi>Thank you, Bob.;'),
    # 3: OK/5 facing the chest, once: items by chance (1000/1000 = always; the second bandage 500/1000)
    #    and 5 coins.
    (3, 1, ';[属于]1,21' + STATE0 + ';[按键]5;[未完成]3;(获得道具)1x1<1000/1000>,2x1<1000/1000>,'
           '3x1<1000/1000>,4x1<1000/1000>,29x1<1000/1000>,39x1<1000/1000>,'
           '41x1<1000/1000>,39x1<500/1000>,40x5<1000/1000>,(对话)1<>You found items and coins.;'),
    # 5: OK/5 facing the rock: HP -10.
    (5, 1, ';[属于]1,23' + STATE0 + ';[按键]5;(修改属性)HP:-10,;(对话)1<>Ouch, the rock is sharp.;'),
    # 6: OK/5 facing the torch, once: it flares (animation 2, two passes), the event waits for it.
    (6, 1, ';[属于]1,26' + STATE0 + ';[按键]5;[未完成]6;(改变动画)0,1,26,2,2;'),
    # 7: stepping on (300,300) +-20, once: Bob walks to (160,96) and the camera pans to him.
    (7, 1, ';[地点]1:300,300,0,40,40;[未完成]7;(改变坐标)1,20:n,A2,160,96,0,;'
           '(改变坐标)镜头,0:n,A4,172,112,,;'),
    # 8: item 2 used (item view) while facing the door, once: the door goes away.
    (8, 1, ';[属于]1,22;[使用]2;[未完成]8;(改变坐标)1,22:n,,-999v,,,;(对话)1<>The door opens.;'),
    # 9: stepping on the stairs of map 1: to map 2 at (120,140,72), through the loading screen.
    (9, 1, ';[地点]1:440,195,0,40,30;(改变坐标)1,10:2,,120,140,72,;'),
    # 10: stepping on the stairs of map 2: back to map 1 at (400,210).
    (10, 2, ';[地点]2:40,240,72,40,30;(改变坐标)2,10:1,,400,210,,;'),
    # 11: stepping on the light of map 2, once: the ending.
    (11, 2, ';[地点]2:250,200,72,30,30;[未完成]11;(修改属性)HP:0,;'),
    # 12, 13: stepping on the stairs between map 2 (300,140) and map 18 (40,240).
    (12, 2, ';[地点]2:300,140,72,40,30;(改变坐标)2,10:18,,120,140,,;'),
    (13, 18, ';[地点]18:40,240,0,40,30;(改变坐标)18,10:2,,120,140,72,;'),
    # 15: arriving on map 18, once: the map item (6), whose mini map needs the map's "/lv18.png".
    (15, 18, ';[场景]18;[未完成]15;(获得道具)6x1<1000/1000>,(对话)1<>You found a map of the hill. '
            'Key 0 shows it.;'),
    # 14: stepping on (40,340) +-20 on map 1, once: Bob is put at once at (80,300), the camera jumps
    #     at once to (212,112) and pans (A8) back to the hero.
    (14, 1, ';[地点]1:40,340,0,40,40;[未完成]14;(改变坐标)1,20:n,,80v,300v,,;'
            '(改变坐标)镜头,0:n,,212,112,,;(改变坐标)镜头,0:n,A8,40,340,,;'),
    # 4: in a dialogue, OK/5 turns the page (closes it after the last).
    (4, -1, ';[状态]Game dialog contact surface;[按键]5;(后翻页);'),
    # 145: OK/5 with nothing in reach (the investigate fallback runs it).
    (145, -1, ';[场景]-5;(对话)1<>Nothing special.;'),
]
def event_table():
    write('Event', b''.join(i32(eid, mid, len(s)) + chars(s) for eid, mid, s in EVENTS))

# ---------------------------------------------------------------------------------------------
# .act files. Header: 2 bytes, short record count, 6 bytes. Record: short 0, short 0 (skipped
# blocks), then group, frameId, tile, 2 bytes, tileX, tileY (source in the sheet), x, y (place of
# the piece in the frame), width, height, frame width, height, childX, childY, flip (non-zero
# mirrors), offX, offY. A frame's offX/offY are its anchor and root motion: the actor moves by the
# change of offX/offY since the last drawn frame; frameId 0 measures from the loop frame (the last
# frame of the sequence, never drawn). Pieces are placed at (offX - w/2, offY - h), so the sheet
# region stands on the actor's feet. Sequences are addressed by their position in the file.
def act(name, seqs, w, h):
    """seqs: list of sequences, each a list of (sheet column, offX, offY)."""
    recs = []
    for g, frames in enumerate(seqs):
        for k, (col, ox, oy) in enumerate(frames):
            fid = 0 if k == 0 else g * 10 + k
            recs.append(i16(0, 0, g, fid, 0, 0, col * w, 0, ox - w // 2, oy - h, w, h, w, h, w // 2, h, 0, ox, oy))
    write(name, i16(0, len(recs)) + b'\0' * 6 + b''.join(recs))

DIR_COL = {0: 3, 1: 0, 2: 1, 3: 2}        # facing (0 up, 1 down, 2 left, 3 right) -> sheet column
STEP = {0: (0, -1), 1: (0, 1), 2: (-1, 0), 3: (1, 0)}
def still(d, n=2): return [(DIR_COL[d], 0, 0)] * n
def walk(d, move, speed, n=4):
    sx, sy = STEP[d]
    s = speed if move > 0 else -speed
    return [(DIR_COL[d], sx * s * k, sy * s * k) for k in range(n + 1)]
def leyi():
    """Hero sequences 0..55, as the player state machine picks them: idle 3/0/1/2 (up/down/left/right), investigate 7/4/5/6,
    walk 11/8/9/10, box grab/pull/push 12..23 (facing down, left, right, up), attack 27/24/25/26,
    28..35 unused, jump/land 42/36/38/40, fall 43/37/39/41, hurt 47/44/45/46, death 54/48/50/52,
    lying 55/49/51/53."""
    seq = [None] * 56
    for d, a in zip((0, 1, 2, 3), (3, 0, 1, 2)): seq[a] = still(d)
    for d, a in zip((0, 1, 2, 3), (7, 4, 5, 6)): seq[a] = still(d, 4)
    for d, a in zip((0, 1, 2, 3), (11, 8, 9, 10)): seq[a] = walk(d, 1, 4)
    for d, base in zip((1, 2, 3, 0), (12, 15, 18, 21)):
        seq[base] = still(d, 3)                      # grab
        seq[base + 1] = walk(d, -1, 2)               # pull: away from the facing
        seq[base + 2] = walk(d, 1, 2)                # push: toward the facing
    for d, a in zip((0, 1, 2, 3), (27, 24, 25, 26)): seq[a] = still(d, 4)
    for a in range(28, 36): seq[a] = still(1)
    for d, a in zip((0, 1, 2, 3), (42, 36, 38, 40)): seq[a] = still(d, 3)
    for d, a in zip((0, 1, 2, 3), (43, 37, 39, 41)): seq[a] = still(d, 3)
    for d, a in zip((0, 1, 2, 3), (47, 44, 45, 46)): seq[a] = still(d, 4)
    for d, a in zip((0, 1, 2, 3), (54, 48, 50, 52)): seq[a] = still(d, 4)
    for d, a in zip((0, 1, 2, 3), (55, 49, 51, 53)): seq[a] = still(d, 2)
    act('Leyi.act', seq, 24, 48)
    # Sheet: columns facing down, left, right, up; a darker head, a mark on the facing side.
    def px(x, y):
        col, cx = x // 24, x % 24
        body = [(40, 80, 200, 255), (40, 160, 80, 255), (160, 60, 160, 255), (200, 80, 40, 255)][col]
        if y < 14 and 6 <= cx < 18:
            mark = {0: 8 <= cx < 16 and y >= 9, 1: cx < 9 and 5 <= y < 9, 2: cx >= 15 and 5 <= y < 9,
                    3: False}[col]
            return (255, 255, 255, 255) if mark else (240, 200, 160, 255)
        if y >= 14 and 3 <= cx < 21: return body
        return (0, 0, 0, 0)
    png('Leyi.png', 96, 48, pixel=px)

def bat():
    """Bat sequences 0..17, as the enemy code picks them for kind 4: chase 0, idle 2, dying 6, attack 8; the others idle."""
    seq = []
    for a in range(18):
        n = 4 if a in (6, 8) else 3
        seq.append([(k % 2, 0, 0) for k in range(n)] if a != 6 else [(2, 0, 0)] * n)
    act('bat.act', seq, 16, 16)
    def px(x, y):
        col, cx = x // 16, x % 16
        if col == 2: return (120, 0, 0, 255) if 4 <= y < 12 and 2 <= cx < 14 else (0, 0, 0, 0)
        wing = (y < 8) if col == 0 else (y >= 8)
        if 6 <= cx < 10 and 4 <= y < 12: return (60, 20, 60, 255)
        return (90, 40, 90, 255) if wing and 4 <= y < 12 else (0, 0, 0, 0)
    png('bat.png', 48, 16, pixel=px)

if __name__ == '__main__':
    pic_table()
    animations()
    item_table()
    npc_table()
    map_file(1, 'Island', 480, 384, MAP1)
    map_file(2, 'Cellar', 360, 288, MAP2)
    map_file(18, 'Hill', 360, 288, MAP18)
    png('lv18.png', 45, 36, pixel=framed(45, 36, (200, 190, 150, 255)))  # map 18 / 8
    event_table()
    leyi()
    bat()
