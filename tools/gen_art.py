#!/usr/bin/env python3
# Blank placeholder images and silent sounds of the sizes the code uses, written into
# src/main/resources. Run from the project's root: python3 tools/gen_art.py
import struct, os
from gen_data import OUT, png
IMAGES = {
    'monternet.png': (120, 95), 'mbox.png': (100, 40), 'flash.png': (16, 16), 'xinreli.png': (120, 40),
    'simlife.png': (120, 40), 'loading.png': (60, 12), 'loadingframe.png': (117, 12), 'soundswitch.png': (16, 16),
    'shifou.png': (40, 20), 'soundmusic.png': (54, 32), 'soundmouse.png': (8, 12), 'soundbar.png': (65, 20),
    'soundcursor.png': (48, 10), 'minmax.png': (91, 12), 'showleyi.png': (16, 16), 'menulogo.png': (140, 80),
    'loadcursor.png': (28, 8), 'loadbar.png': (7, 10), 'updown.png': (7, 11), 'presskey.png': (100, 14),
    '2007.png': (60, 12), 'itemchoose.png': (28, 28), 'iconsuc.png': (20, 20), 'iconfail.png': (20, 20),
    'itemtab.png': (72, 24), 'itemcursor.png': (26, 26), 'itemupdown.png': (14, 20), 'generalcursor.png': (16, 16),
    'number.png': (70, 8), 'hp.png': (32, 10), 'userkey.png': (70, 8), 'mapnpc.png': (28, 7), 'shadow.png': (24, 8),
    'itemtab2.png': (78, 26), 'itemupdown2.png': (14, 20), 'talk.png': (16, 16), 'dlgspot.png': (8, 8),
    'dlg1.png': (8, 20), 'dlg2.png': (8, 20), 'dlg3.png': (20, 8), 'dlg4.png': (20, 8), 'dlg5.png': (8, 20),
    'dlg6.png': (20, 8),
}
for i in range(1, 11): IMAGES['%03d.png' % i] = (160, 94)
CLEAR = {'soundbar.png'}  # drawn over the level that the code fills in: transparent, so the level shows
for n, (w, h) in IMAGES.items(): png(n, w, h, (0, 0, 0, 0) if n in CLEAR else (128, 128, 128, 255))
def midi(name):
    track = b'\x00\xff\x2f\x00'
    open(os.path.join(OUT, name), 'wb').write(b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track)
def wav(name, n=800):
    data = b'\x80' * n
    open(os.path.join(OUT, name), 'wb').write(b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8) + b'data' + struct.pack('<I', n) + data)
def amr(name):
    open(os.path.join(OUT, name), 'wb').write(b'#!AMR\n' + b'\x7c' * 10)
for n in ['logo.mid', 'opening.mid', 'last.mid', 'labyrinth.mid', 'scare.mid', 'daojuhuode.mid', 'daojushibai.mid', 'daojuchenggong.mid']: midi(n)
for n in ['caidan.wav', 'ok.wav']: wav(n)
for n in ['adafoot.amr', 'cage.amr', 'walk.amr', 'pick.amr', 'slingshot.amr', 'xiangzihuadong.amr', 'over.amr']: amr(n)
