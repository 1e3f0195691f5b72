#!/usr/bin/env python3
"""Flatten AndroidX dependency graphs for Maven.  AndroidX POMs name AAR-only artifacts
without <type>aar</type> and pin strict version ranges, so Maven cannot resolve them.
This walks the POMs as Gradle would (highest version wins, groups aligned by the Gradle
module metadata's constraints and by BOMs, jar/aar taken from each POM's <packaging>) and
writes aar-deps.xml: a parent POM that lists every artifact once, without transitive deps.
Versions that Maven Central does not serve are skipped (the next highest request wins).
Usage: python3 tools/aardeps.py   (reads aar-roots.txt: lines "compile|test|bom g:a:v")"""
import json, os, re, subprocess, tempfile, xml.etree.ElementTree as ET
REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
N = '{http://maven.apache.org/POM/4.0.0}'
EXCL = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
gone = set()  # (g, a, v) not served

def vkey(v): return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in re.split(r'[.\-]', v)]
def vmax(a, b): return b if a is None or vkey(b) > vkey(a) else a
def path(g, a, v, ext='pom'): return f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"

def fetch(gavs, ext='pom'):  # download many POMs (or Gradle .module files) with one mvn run
    while gavs:
        d = tempfile.mkdtemp()
        deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                       f'<type>{ext}</type>{EXCL}</dependency>' for g, a, v in gavs)
        open(f'{d}/pom.xml', 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>t'
                                         f'</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-q', '-B', f'-Dmaven.repo.local={REPO}', '-f', f'{d}/pom.xml', 'dependency:resolve'],
                           capture_output=True, text=True)
        if not r.returncode: return
        bad = set(re.findall(r'([\w.\-]+):([\w.\-]+):' + ext + r':([\w.\-]+)', r.stdout))
        if not bad & set(gavs): raise SystemExit(r.stdout[-3000:])
        gone.update(bad); gavs = [x for x in gavs if x not in bad]

def xml(g, a, v):
    r = ET.parse(path(g, a, v)).getroot()
    props = {'project.version': v, **{p.tag[len(N):]: p.text for p in r.findall(f'{N}properties/*')}}
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), (s or '').strip())
    return r, sub

cache = {}
def pom(g, a, v):  # -> (packaging, [(g, a, v)])
    if (g, a, v) not in cache:
        r, sub = xml(g, a, v)
        deps = []
        for d in r.findall(f'{N}dependencies/{N}dependency'):
            t = lambda k: sub(d.findtext(N + k))
            if t('scope') in ('test', 'provided', 'system') or t('optional') == 'true' or t('type') == 'pom':
                continue
            ver = re.sub(r'[\[\]()]', '', t('version')).split(',')[0]
            assert ver and '$' not in ver, f'{g}:{a}:{v} -> {t("artifactId")} has version {t("version")!r}'
            deps.append((t('groupId'), t('artifactId'), ver))
        cache[(g, a, v)] = (sub(r.findtext(N + 'packaging')) or 'jar', deps)
    return cache[(g, a, v)]

def constraints(g, a, v):  # Gradle module metadata aligns groups (e.g. all of androidx.lifecycle)
    m = json.load(open(path(g, a, v, 'module')))
    return {(c['group'], c['module'], c['version'].get('strictly') or c['version']['requires'])
            for var in m.get('variants', []) for c in var.get('dependencyConstraints', []) if 'version' in c}

lines = [l.split() for l in open('aar-roots.txt') if l.strip() and not l.startswith('#')]
roots = [(s, *c.split(':')) for s, c in lines if s != 'bom']
boms = [tuple(c.split(':')) for s, c in lines if s == 'bom']
fetch([b for b in boms if not os.path.exists(path(*b))])
bomc = set()
for b in boms:
    r, sub = xml(*b)
    bomc |= {(sub(d.findtext(N + 'groupId')), sub(d.findtext(N + 'artifactId')), sub(d.findtext(N + 'version')))
             for d in r.findall(f'{N}dependencyManagement/{N}dependencies/{N}dependency')}
sel = {}
for _ in range(50):
    want, reach, missing = {}, {}, set()
    def ask(g, a, v):
        if (g, a, v) not in gone: want[(g, a)] = vmax(want.get((g, a)), v)
    for s, g, a, v in roots: ask(g, a, v)
    for x in bomc: ask(*x)
    for scope in ('compile', 'test'):
        todo = [(g, a) for s, g, a, v in roots if s == scope]
        while todo:
            ga = todo.pop()
            if ga in reach: continue
            v = sel.get(ga) if sel.get(ga) and (*ga, sel[ga]) not in gone else want[ga]
            reach[ga] = (scope, v)
            if not os.path.exists(path(*ga, v)): missing.add((*ga, v)); continue
            for g2, a2, v2 in pom(*ga, v)[1]:
                ask(g2, a2, v2); todo.append((g2, a2))
    if missing: fetch(sorted(missing)); continue
    gradle = [(*ga, v) for ga, (s, v) in reach.items() if 'published-with-gradle-metadata' in open(path(*ga, v)).read()]
    fetch([x for x in gradle if not os.path.exists(path(*x, 'module'))], 'module')
    for g2, a2, v2 in bomc.union(*[constraints(*x) for x in gradle if (x not in gone)]):
        if (g2, a2) in reach: ask(g2, a2, v2)
    if want == sel: break
    sel = want
else: raise SystemExit('did not converge')

out = []
for (g, a), (scope, v) in sorted(reach.items()):
    pk = pom(g, a, v)[0]
    if pk == 'pom': continue
    typ = '<type>aar</type>' if pk == 'aar' else ''
    sc = '<scope>test</scope>' if scope == 'test' else ''
    out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{sc}{EXCL}</dependency>')
open('aar-deps.xml', 'w').write(f'''<?xml version="1.0"?>
<!-- Generated by tools/aardeps.py from aar-roots.txt; do not edit. -->
<project xmlns="http://maven.apache.org/POM/4.0.0">
  <modelVersion>4.0.0</modelVersion>
  <groupId>com.belbetro.myminicity</groupId><artifactId>aar-deps</artifactId><version>1</version><packaging>pom</packaging>
  <dependencies>
{chr(10).join(out)}
  </dependencies>
</project>
''')
print(f'{len(out)} artifacts written to aar-deps.xml; not served, skipped: {sorted(gone)}')
