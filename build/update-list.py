#!/usr/bin/env python3
"""Rewrites not-in-build.txt: every first-commit source that compiles goes into the build.

Lines whose reason starts with 'keep:', 'second copy' or 'library fragment' stay as they are; the
rest of the list is worked out anew: compile, put each first-commit file that has errors on the
list with the names it misses, and repeat until the build compiles. Errors in files that are not
from the first commit (new classes, stubs) stop the script: those must compile.
Run from the project root: python3 build/update-list.py
"""
import collections, re, subprocess, sys

LIST = 'not-in-build.txt'
KEEP = ('keep:', 'second copy', 'library fragment')
first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
first_files = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', first], capture_output=True, text=True).stdout.split())

kept = [l for l in open(LIST) if '#' in l and l.split('#', 1)[1].strip().startswith(KEEP)]
with open(LIST, 'w') as f:
    f.writelines(kept)

def reasons(out):
    found = collections.defaultdict(list)
    lines = out.splitlines()
    for i, line in enumerate(lines):
        if not line.startswith('[ERROR]'):
            continue
        m = re.search(r'target/build-src/(\S+?\.(?:kt|java))\S*\s+(.*)', line)
        if not m:
            continue
        msg = m.group(2)
        names = re.findall(r"Unresolved reference '([^']+)'", msg)
        if 'cannot find symbol' in msg and i + 1 < len(lines):
            names += re.findall(r'symbol:\s+\w+\s+(\w+)', lines[i + 1])
        names += re.findall(r'package ([\w.]+) does not exist', msg)
        found[m.group(1)].append(names or [re.sub(r'^[:\[\]\d, ]*', '', msg)[:100]])
    return found

for rnd in range(30):
    subprocess.run('bash build/prepare-android.sh > target/prepare.log 2>&1', shell=True, check=True)
    r = subprocess.run('mvn -B -o compile -Dexec.skip=true', shell=True, capture_output=True, text=True)
    open('target/update-list.log', 'w').write(r.stdout)
    found = reasons(r.stdout)
    print(f'round {rnd}: {len(found)} files with errors', flush=True)
    if not found:
        if r.returncode != 0:
            sys.exit('build fails without file errors: see target/update-list.log')
        break
    new = {}
    for rel, msgs in found.items():
        path = next((p for p in ('src/main/java/' + rel, 'stubs/' + rel) if p in first_files), None)
        if path is None:
            print(f'error in a new file: {rel}: {msgs[:3]}')
            new[rel] = msgs
        else:
            names = []
            for group in msgs:
                for n in group:
                    if n not in names:
                        names.append(n)
            plain = [n for n in names if re.fullmatch(r'[\w.]+', n)]
            reason = 'needs ' + ', '.join(plain[:6]) if plain else names[0]
            with open(LIST, 'a') as f:
                f.write(f'{path}  # {reason}\n')
    if new:
        sys.exit('fix the new files first (see target/update-list.log)')
print('in the build:', subprocess.run('find target/build-src -type l | wc -l', shell=True, capture_output=True, text=True).stdout.strip(),
      'files; listed:', sum(1 for _ in open(LIST)))
