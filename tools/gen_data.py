#!/usr/bin/env python3
"""Writes the game's data tables (/Pic, /Animation, /AnimationFrame, /Item, /Npc, /Event, the maps
and the .act files) and their pictures into src/main/resources, in the layouts the loaders read
(big-endian DataOutputStream). Run from the project's root: python3 tools/gen_data.py"""
import struct, os, zlib
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

def i32(*v): return b''.join(struct.pack('>i', x) for x in v)
def i16(*v): return b''.join(struct.pack('>h', x) for x in v)
def boolean(b): return b'\1' if b else b'\0'
def chars(s): return b''.join(struct.pack('>H', ord(c)) for c in s)
def write(name, data): open(os.path.join(OUT, name), 'wb').write(data)

def png(name, w, h, rgba=(128, 128, 128, 255)):
    raw = b''.join(b'\0' + bytes(rgba) * w for _ in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    write(name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

# Pictures, by label: (width, height, collision box (pivot, offsetX, offsetY, width, height) or None)
PICS = {
    0: (16, 16, None),
    1: (60, 48, None),            # floor tile of maps 2..10
    2: (60, 48, None),            # floor tile of map 1
}
def pic_table():
    data = i32(max(PICS))
    for label, (w, h, box) in sorted(PICS.items()):
        data += i32(label, w * h, label) + boolean(box is not None)
        if box: data += i32(*box)
        data += boolean(False)
    write('Pic', data)
    for label, (w, h, box) in PICS.items(): png(str(label), w, h)

if __name__ == '__main__':
    pic_table()
