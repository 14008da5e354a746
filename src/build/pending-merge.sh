#!/bin/bash
# 3-way merge of pending.txt: a line removed on either side stays removed; a line added on either side is added
O="$1"; A="$2"; B="$3"
{ comm -12 <(sort -u "$A") <(sort -u "$B"); comm -13 <(sort -u "$O") <(sort -u "$A"); comm -13 <(sort -u "$O") <(sort -u "$B"); } | sort -u > "$A.m" && mv "$A.m" "$A"
